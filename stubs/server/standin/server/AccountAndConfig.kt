// The stand-in server's account and app-configuration endpoints (see StandInServer.kt): the OAuth
// password and refresh-token grants, account creation and profile; the CMS (app messages, settings,
// deprecations, with the CMS's field_suffix query filters), split tests, support status, UI layout
// and modals.
package standin.server

import org.joda.time.DateTime
import kotlin.math.abs

private fun oauthError(error: String, description: String, status: Int = 400): Nothing = throw HttpError(status, description, error,
    mapOf("error" to error, "error_description" to description, "hasErrors" to true, "message" to description, "errorCode" to error))

/** POST oauth/token (form fields grant_type, username, password, refresh_token, client_id, client_secret, scope). */
fun token(call: Call): Any = with(call) {
    if (form["client_id"].isNullOrBlank()) oauthError("invalid_client", "client_id is required", 401)
    // A request without grant_type is handled as the refresh_token grant when it sends a
    // refresh_token field, and as the password grant otherwise. OAuth 2.0 makes grant_type
    // required on the token endpoint and answers invalid_request when it is missing.
    when (form["grant_type"] ?: if (form.containsKey("refresh_token")) "refresh_token" else "password") {
        "password" -> {
            val user = state.user(form["username"] ?: "")?.takeIf { it.password == form["password"] }
                ?: oauthError("invalid_grant", "Wrong email or password")
            state.issueTokens(user)
        }
        "refresh_token" -> {
            val userId = state.refreshTokens.remove(form["refresh_token"] ?: "") ?: oauthError("invalid_grant", "The refresh token is invalid")
            state.issueTokens(state.users.first { it.userId == userId })
        }
        else -> oauthError("unsupported_grant_type", "grant_type must be password or refresh_token")
    }
}

/** POST mobile/accounts/api/v1/create */
fun createAccount(call: Call): Any = with(call) {
    val email = body.str("email")?.trim() ?: ""
    val password = body.str("password") ?: ""
    val errors = listOfNotNull(
        "Enter a valid email address".takeUnless { Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) },
        "The password needs at least 8 characters with a letter and a digit".takeUnless { password.length >= 8 && password.any { it.isDigit() } && password.any { it.isLetter() } },
        "Enter your first and last name".takeIf { body.str("firstName").isNullOrBlank() || body.str("lastName").isNullOrBlank() },
        "An account with this email already exists".takeIf { state.user(email) != null })
    if (errors.isNotEmpty()) throw HttpError(400, errors.first(), "CreateAccountFailed",
        mapOf("hasErrors" to true, "message" to errors.first(), "errorCode" to "CreateAccountFailed", "Status" to "Failed", "Errors" to errors))
    val user = User("u-${state.newId()}", email, password, body.str("firstName")!!, body.str("lastName")!!, body.str("phoneNumber") ?: "",
        address = (body.str("addressLine1") ?: body.str("zip"))?.let { Address(body.str("addressLine1") ?: "", body.str("addressLine2"), state.place(body.str("zip"))?.city ?: "", body.str("state") ?: "", body.str("zip") ?: "", body.str("zip4")) })
    state.users += user
    mapOf("UserId" to user.userId, "Status" to "Created", "Errors" to emptyList<String>())
}

fun profileJson(user: User) = mapOf(
    "firstName" to user.firstName, "lastName" to user.lastName, "email" to user.email, "userId" to user.userId, "annualIncome" to user.annualIncome,
    "lastFourSsn" to user.ssn?.takeLast(4), "phoneNumber" to user.phoneNumber, "dateOfBirth" to user.dateOfBirth, "address" to user.address,
    "isBrivolioFinancingEligible" to user.creditScore?.let { it >= 550 }, "employmentStatus" to user.employmentStatus)

/** GET mobile/accounts/api/v1/profile */
fun profile(call: Call): Any = ok(profileJson(call.requireUser()))

/** GET cms/app-messages, cms/app-settings, cms/app-deprecations: field=value, field_ne/_lt/_lte/_gt/_gte/_contains/_ncontains, _sort, _start, _limit. */
fun cms(collection: String): (Call) -> Any = { call ->
    val started = DateTime.now().withMillisOfSecond(0)
    var records = call.state.cms[collection].orEmpty().mapIndexed { index, record ->
        record + mapOf("id" to "$collection-${index + 1}", "contentType" to collection, "updatedAt" to iso(started))
    }
    call.query.filterKeys { !it.startsWith("_") }.forEach { (name, wanted) ->
        val operator = operators.firstOrNull { name.endsWith("_$it") } ?: "eq"
        val field = name.removeSuffix("_$operator")
        records = records.filter { record -> compare(record[field]?.toString() ?: "", operator, wanted) }
    }
    call.query["_sort"]?.let { sort ->
        val field = sort.substringBefore(':')
        records = records.sortedBy { it[field]?.toString() }.let { if (sort.endsWith(":DESC", true)) it.reversed() else it }
    }
    records.drop(call.query["_start"]?.toIntOrNull() ?: 0).take(call.query["_limit"]?.toIntOrNull() ?: Int.MAX_VALUE)
}

private val operators = listOf("ne", "lt", "lte", "gt", "gte", "contains", "ncontains")

private fun compare(value: String, operator: String, wanted: String): Boolean {
    val order = (value.toDoubleOrNull() to wanted.toDoubleOrNull()).let { (a, b) -> if (a != null && b != null) a.compareTo(b) else value.compareTo(wanted) }
    return when (operator) {
        "ne" -> value != wanted
        "lt" -> order < 0
        "lte" -> order <= 0
        "gt" -> order > 0
        "gte" -> order >= 0
        "contains" -> value.contains(wanted, ignoreCase = true)
        "ncontains" -> !value.contains(wanted, ignoreCase = true)
        else -> value == wanted
    }
}

/** POST mobile/consumer/api/v1/splittest: a bucket per experiment and identifier; a bucket the request names sticks. */
fun splitTests(call: Call): Any = with(call) {
    val flags = json.takeIf { it.isJsonArray }?.asJsonArray ?: throw HttpError(400, "A list of experiments is expected", "BadRequest")
    ok(flags.map { it.asJsonObject }.map { flag ->
        val experiment = flag.str("experimentName") ?: throw HttpError(400, "experimentName is required", "BadRequest")
        val identifier = flag.str("identifier") ?: deviceId
        val buckets = state.splitTests[experiment]
        flag.str("bucketKey")?.takeIf { buckets?.contains(it) == true }?.let { state.splitTestBuckets["$experiment/$identifier"] = it }
        mapOf("experimentName" to experiment, "identifier" to identifier,
            "bucketKey" to buckets?.let { state.splitTestBuckets["$experiment/$identifier"] ?: it[abs("$experiment/$identifier".hashCode() % it.size)] })
    })
}

private fun versionParts(version: String) = version.split('.', '-').map { it.toIntOrNull() ?: 0 }
fun versionCompare(a: String, b: String): Int =
    versionParts(a).zip(versionParts(b)).map { (x, y) -> x.compareTo(y) }.firstOrNull { it != 0 } ?: versionParts(a).size.compareTo(versionParts(b).size)

/** POST mobile-scrutiny/support-status: the app version against the supported ones, maintenance and the CMS flags. */
fun supportStatus(call: Call): Any = with(call) {
    val version = body.str("appVersion") ?: throw HttpError(400, "appVersion is required", "BadRequest")
    val support = state.support
    val status = when {
        versionCompare(version, support.getValue("minimumVersion")) < 0 -> "unsupported"
        versionCompare(version, support.getValue("currentVersion")) < 0 -> "deprecated"
        else -> "supported"
    }
    val flags = (state.cms["app-messages"].orEmpty() + state.cms["app-settings"].orEmpty()).associate {
        it["name"] as String to mapOf("errorText" to it["text"], "description" to (it["subtext"] ?: it["value"]), "enabled" to it["enabled_for_android"])
    }
    ok(mapOf("support" to mapOf("status" to status, "message" to "Version $version is $status"),
        "maintenance" to (state.cmsRecord("maintenance")["enabled_for_android"] == true).let { on ->
            mapOf("isMaintenanceMode" to on, "message" to if (on) support["maintenanceMessage"] else "") },
        "flags" to flags), key = "content")
}

/** POST mobile/support/api/v1/ui-layout: the layout for the request's platform. */
fun uiLayout(call: Call): Any = with(call) {
    expect(!body.str("deviceId").isNullOrBlank(), "deviceId is required")
    ok(state.uiLayouts.obj(body.str("platform")?.lowercase() ?: "android") ?: notFound("No layout for platform ${body.str("platform")}"))
}

/** GET mobile/support/api/v1/modals */
fun modals(call: Call): Any = ok(mapOf("modals" to call.state.modals))
