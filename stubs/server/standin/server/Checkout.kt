// The stand-in server's checkout endpoints (see StandInServer.kt) for the purchase in progress:
// the underwriting case and its requirements, the dashboard, identity questions (KIQ) built from
// the user's profile, verification questions, the document upload hub and uploads, proof of
// income; and the finance pre-qualification (credit status, soft pull).
package standin.server

import org.joda.time.LocalDate
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

private const val maxKiqAttempts = 3
private val requirementNames = mapOf("identity" to "Verify your identity", "income" to "Verify your income", "residency" to "Verify your address",
    "odometer" to "Verify the odometer reading", "driverlicense" to "Add your driver's license", "funds" to "Verify your down payment", "rmv1" to "Add your registration")
/** The document type (the app's DocumentType ids) that satisfies each requirement. */
private val requirementDocuments = mapOf("income" to 51, "residency" to 41, "odometer" to 84, "driverlicense" to 0, "funds" to 53, "rmv1" to 85)
private val verificationTypes = mapOf("income" to "income", "address" to "residency", "ownership" to "odometer")

private fun requirementOf(documentType: Int?): String? = when (documentType) {
    5, in 50..59 -> "income"
    4, in 40..49 -> "residency"
    0, 1, 2, 3, 11 -> "driverlicense"
    8, in 80..89 -> "odometer"
    else -> null
}

/** The signed-in user's purchase in progress, or the one with the case id in the path. */
private fun Call.checkoutPurchase(): Purchase {
    val caseId = params["caseId"] ?: params["caseID"]
    return state.purchasesOf(requireUser()).firstOrNull { if (caseId != null) it.caseId.toString() == caseId else it.status == "orderInProgress" && it.caseId > 0 }
        ?: notFound(if (caseId != null) "Case $caseId not found" else "No purchase in progress", "CaseNotFound")
}

/** GET Underwriting-Customer/api/v1/users/self/cases/default */
fun caseDetails(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    mapOf("caseId" to purchase.caseId, "orderId" to "ORD-${purchase.purchaseId}", "orderPlacedDateTime" to iso(purchase.orderedAt),
        "statusTypeKey" to if (purchase.requirementStatus.values.all { it == 3 }) "approved" else "pending",
        "creditApplicationGuid" to UUID.nameUUIDFromBytes("credit-${purchase.purchaseId}".toByteArray()).toString(),
        "loanApplicationGuid" to UUID.nameUUIDFromBytes("loan-${purchase.purchaseId}".toByteArray()).toString())
}

/** GET mobile/acquisition/api/v1/verification/requirements and Underwriting-Customer/api/v1/cases/{caseID}/requirements: those not yet met. */
fun requirements(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    ok(mapOf("requirements" to purchase.requirements.filter { purchase.requirementStatus[it] != 3 }.map { key ->
        mapOf("requirementID" to "${purchase.caseId}-$key", "caseID" to purchase.caseId, "statusTypeId" to purchase.requirementStatus[key],
            "createdBySystem" to true, "createdBy" to "underwriting", "requirementType" to mapOf(
                "requirementTypeId" to purchase.requirements.indexOf(key) + 1, "requirementTypeKey" to key, "requirementDescription" to requirementNames[key]))
    }))
}

private fun step(id: String, title: String, status: String, documentType: Int = 0, description: String = "") =
    mapOf("id" to id, "title" to title, "status" to status, "mobileDocumentTypeId" to documentType, "description" to description, "disabled" to false)

/** Marks the first step not complete as up next. */
private fun steps(vararg steps: Pair<String, Boolean>, make: (String, String) -> Map<String, Any?>): List<Map<String, Any?>> {
    val next = steps.firstOrNull { !it.second }?.first
    return steps.map { (id, done) -> make(id, if (done) "complete" else if (id == next) "upnext" else "incomplete") }
}

/** GET mobile/acquisition/api/v1/dashboard */
fun dashboard(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    val user = requireUser()
    val documentsDone = purchase.requirements.all { purchase.requirementStatus[it]!! >= 2 }
    val progress = steps("personal-details" to true, "cash-or-financing" to true, "pickup-delivery" to true, "doc-upload" to documentsDone,
        "final-steps" to false) { id, status -> step(id, id.split('-').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }, status) }
    ok(mapOf("orderState" to if (purchase.unlockAt?.isAfterNow == true) "inProgress" else "expired",
        "header" to mapOf("toolTip" to "Your ${purchaseVehicle(purchase).name} is held for you until ${purchase.unlockAt?.text("MMM d, h:mm a")}",
            "vehicleUnlockDateTime" to iso(purchase.unlockAt), "vehicle" to ownedVehicleJson(purchase)),
        "messageBoard" to mapOf("greeting" to "Hi ${user.firstName}!", "hintText" to if (documentsDone) "Your documents are in." else "Upload your documents next."),
        "wizard" to mapOf("sections" to listOf(mapOf("title" to "Your order", "id" to "progress-steps", "steps" to progress, "flags" to emptyList<Any>())))))
}

/** GET mobile/acquisition/api/v1/verification/kiq-questions: questions whose answers only the user's profile holds. */
fun kiqQuestions(call: Call): Any = with(call) {
    val user = requireUser()
    checkoutPurchase()
    if (user.kiqAttempts >= maxKiqAttempts) throw HttpError(400, "Too many wrong answers", "TooManyWrongAnswers")
    val address = user.address
    val born = user.dateOfBirth?.take(4)?.toIntOrNull()
    if (address == null || born == null) throw HttpError(400, "We have no questions to ask", "NoQuestionsToAsk")
    val random = Random(user.kiqAttempts + user.userId.hashCode())
    val street = address.street.substringAfter(' ')
    val questions = listOf(
        "Which of these streets have you lived on?" to (listOf(street) + listOf("W Maple Ave", "N Oak St", "S Cedar Ln", "E Elm St").filter { it != street }.take(3)),
        "Which of these cities have you lived in?" to (listOf(address.city) + state.places.map { it.city }.filter { it != address.city }.shuffled(random).take(3)),
        "In which year were you born?" to listOf(born, born - 2, born + 3, born + 5).map { it.toString() })
    val shuffled = questions.map { (text, choices) -> text to choices.shuffled(random) + "None of the above" }
    val session = KiqSession(UUID.randomUUID().toString(), shuffled, questions.mapIndexed { i, (_, choices) -> shuffled[i].second.indexOf(choices[0]) },
        now().plusMinutes(15))
    user.kiq = session
    ok(mapOf("sessionId" to session.sessionId, "questions" to shuffled.map { mapOf("questionText" to it.first, "answerChoices" to it.second) },
        "expirationDateTime" to iso(session.expiresAt)))
}

/** POST mobile/acquisition/api/v1/verification/kiq-answers */
fun kiqAnswers(call: Call): Any = with(call) {
    val user = requireUser()
    val purchase = checkoutPurchase()
    val session = user.kiq?.takeIf { it.sessionId == body.str("sessionId") } ?: throw HttpError(400, "Unknown or used question session", "UnknownSession")
    // the app numbers each question's choices from 1
    val answers = body.arr("answers")?.map { it.asInt - 1 } ?: emptyList()
    val status = when {
        session.expiresAt.isBeforeNow -> "Expired"
        answers.size != session.answers.size -> "DidNotSupplyAnswers"
        answers == session.answers -> "Verified".also { user.identityVerified = true; purchase.requirementStatus["identity"] = 3 }
        ++user.kiqAttempts >= maxKiqAttempts -> "Failed"
        else -> "TryAgain"
    }
    // a wrong try keeps the questions for the next one
    if (status != "TryAgain") user.kiq = null
    ok(mapOf("isVerified" to (status == "Verified"), "status" to status, "hasExpired" to (status == "Expired")))
}

/** GET mobile/acquisition/api/v1/verification/identity-verification */
fun identityVerification(call: Call): Any = with(call) {
    val user = requireUser()
    ok(mapOf("isVerified" to user.identityVerified, "numberOfAttempts" to user.kiqAttempts, "maxNumberOfAttempts" to maxKiqAttempts,
        "hasExpired" to (user.kiq?.expiresAt?.isBeforeNow == true),
        "status" to when { user.identityVerified -> "Verified"; user.kiqAttempts >= maxKiqAttempts -> "Failed"; user.kiqAttempts > 0 -> "TryAgain"; else -> "NotStarted" }))
}

/** GET mobile/acquisition/api/v1/verification/verification-options?verificationType= */
fun verificationOptions(call: Call): Any = with(call) {
    requireUser()
    val type = query["verificationType"] ?: ""
    ok(mapOf("sections" to (state.verificationOptions[type] ?: throw HttpError(400, "Unknown verificationType $type", "UnknownVerificationType"))))
}

/** POST mobile/acquisition/api/v1/verification/verification-options-answers: each answer must be an option of its section. */
fun verificationAnswers(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    val type = body.str("type") ?: ""
    val sections = state.verificationOptions[type] ?: throw HttpError(400, "Unknown verification type $type", "UnknownVerificationType")
    val answered = body.arr("selectedSections")?.map { it.asJsonObject } ?: emptyList()
    expect(answered.isNotEmpty(), "Answer at least one question", "NoAnswers")
    answered.forEach { section ->
        val question = sections.map { it.asJsonObject }.firstOrNull { it.str("id") == section.str("id") }
            ?: throw HttpError(400, "Unknown question ${section.str("id")}", "UnknownQuestion")
        val options = question.arr("options")!!.map { it.asJsonObject.str("id") }
        section.arr("selectedOptions")?.map { it.asJsonObject.str("id") }?.forEach { id ->
            expect(id in options, "Unknown answer $id to ${section.str("id")}", "UnknownAnswer")
        }
    }
    verificationTypes[type]?.let { key -> if ((purchase.requirementStatus[key] ?: 3) < 2) purchase.requirementStatus[key] = 2 }
    ok(null)
}

/** GET mobile/acquisition/api/v1/document/upload-hub: a step per document the open requirements need. */
fun uploadHub(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    // Income asks for the two latest pay stubs, each its own step; any other requirement for one document.
    val needed = purchase.requirements.filter { it in requirementDocuments }.flatMap { key ->
        if (key == "income") listOf(Triple("paystub1", "Add your latest pay stub", 51), Triple("paystub2", "Add the pay stub before it", 52))
        else listOf(Triple(key, requirementNames.getValue(key), requirementDocuments.getValue(key)))
    }
    val list = steps(*needed.map { (id, _, type) -> id to purchase.documents.any { if (type in 51..52) it.type == type else requirementOf(it.type) == id } }
        .toTypedArray()) { id, status ->
        val (_, title, type) = needed.first { it.first == id }
        step(id, title, status, type, "Upload a clear photo or PDF.") +
            ("intro" to mapOf("id" to id, "title" to title, "description" to "What we need", "bulletPoints" to listOf("All four corners visible", "Your name readable")))
    }
    val done = list.all { it["status"] == "complete" }
    ok(mapOf("wizard" to mapOf("header" to mapOf("title" to "Upload documents", "subTitle" to "Upload each document below."),
        "footer" to mapOf("buttonTitle" to if (done) "Submit" else "Continue", "buttonEnabled" to done),
        "sections" to listOf(mapOf("title" to "Documents", "id" to "document-list", "steps" to list, "flags" to emptyList<Any>())))))
}

/** The bytes of a "data:<type>;base64,<data>" file, or a 400. */
private fun decode(src: String?): ByteArray = try {
    Base64.getMimeDecoder().decode(src!!.substringAfter("base64,").also { expect(src.startsWith("data:") && src.contains(";base64,"), "Files must be base64 data URIs") })
} catch (e: HttpError) { throw e } catch (e: Exception) { throw HttpError(400, "Files must be base64 data URIs", "InvalidFile") }

private fun Purchase.received(type: Int?) {
    requirementOf(type)?.let { key -> if (requirementStatus[key] == 1) requirementStatus[key] = 2 }
}

/** POST mobile/consumer/api/v1/document/upload */
fun uploadDocuments(call: Call): Any = with(call) {
    val vehicleId = body.int("vehicleId")
    val purchase = if (vehicleId == null) checkoutPurchase()
        else state.purchasesOf(requireUser()).firstOrNull { purchaseVehicle(it).vehicleId == vehicleId } ?: notFound("No purchase of vehicle $vehicleId")
    val files = body.arr("files")?.map { it.asJsonObject } ?: emptyList()
    expect(files.isNotEmpty(), "Add at least one file", "NoFiles")
    val type = body.int("type")
    files.forEach { purchase.documents += Document(type, it.str("name") ?: "document", decode(it.str("src")).size) }
    purchase.received(type)
    ok(mapOf("filesUploadedCount" to files.size))
}

private fun Purchase.incomeResponse(rules: Map<String, Any>? = null) = mapOf("caseId" to caseId,
    "uploaded_document" to documents.any { requirementOf(it.type) == "income" }, "uploaded_survey" to incomeSurveys.isNotEmpty(),
    "underwriting_document_id" to "paystub-${documents.count { requirementOf(it.type) == "income" }}",
    "survey_response" to mapOf("rules" to (rules ?: mapOf("evaluated" to false, "isSatisfied" to false, "failed" to emptyList<String>()))))

/** POST customerverifications/api/v1/ProofOfIncome/{caseId}/document (the file's bytes as the body) */
fun proofOfIncomeDocument(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    expect(bytes.isNotEmpty(), "The document is empty", "NoFiles")
    purchase.documents += Document(51, "paystub-${purchase.documents.size + 1}", bytes.size)
    purchase.received(51)
    ok(purchase.incomeResponse())
}

/** POST mobile/acquisition/api/v1/customerverifications/document/{caseId}/validate: is it a readable image? */
fun validateIncomeImage(call: Call): Any = with(call) {
    checkoutPurchase()
    val data = decode(body.str("src"))
    val image = data.size >= 1024 && (data[0] == 0xFF.toByte() && data[1] == 0xD8.toByte() || data[0] == 0x89.toByte() && data[1] == 'P'.code.toByte())
    ok(mapOf("prediction" to image, "header" to if (image) "Looks good" else "We can't read this image",
        "body" to if (image) "Your pay stub is readable." else "Take the photo again in good light, with the whole page showing.",
        "reUploadButtonText" to "Retake photo", "continueButtonText" to "Continue"))
}

/** A pay stub date as the app enters it (MM/dd/yyyy) or as yyyy-MM-dd. */
private fun payDate(text: String?): LocalDate =
    if (text!!.contains('/')) LocalDate.parse(text, org.joda.time.format.DateTimeFormat.forPattern("MM/dd/yyyy")) else LocalDate.parse(text.take(10))

/** What a year of pay at this stub's rate comes to, against what the purchase needs. */
private fun Call.requiredIncome(purchase: Purchase) =
    Math.round((financing(purchaseVehicle(purchase))["monthlyPayment"] as Int) * 12 / 0.15 / 100).toInt() * 100

/** POST mobile/acquisition/api/v1/customerverifications/proofofincome/{caseId}/uploadpaystub */
fun uploadPayStub(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    val survey = body.obj("survey_data") ?: throw HttpError(400, "survey_data is required", "BadRequest")
    val (start, end) = try { payDate(survey.str("StartDate")) to payDate(survey.str("EndDate")) }
        catch (e: Exception) { throw HttpError(400, "StartDate and EndDate must be MM/dd/yyyy or yyyy-MM-dd", "InvalidDate") }
    // Salaried stubs give their gross pay, hourly ones their rate and hours; a later stub may give its dates alone.
    val gross = (survey.dbl("GrossPay") ?: 0.0).takeIf { it > 0 } ?: ((survey.dbl("HourlyRate") ?: 0.0) * (survey.dbl("HoursWorked") ?: 0.0))
    val net = survey.dbl("NetPay") ?: 0.0
    expect(!end.isBefore(start), "The pay period must not end before it starts", "InvalidDate")
    expect(gross >= 0 && net >= 0 && (gross == 0.0 || net <= gross), "Pay must not be negative, nor the net pay more than the gross", "InvalidPay")
    // The first stub's figures come with the latest pay stub, the next ones with the one before it.
    body.obj("file")?.let { purchase.documents += Document(if (purchase.incomeSurveys.isEmpty()) 51 else 52, it.str("name") ?: "paystub", decode(it.str("src")).size) }
    purchase.incomeSurveys += survey
    purchase.received(51)
    val yearly = gross * 365 / (org.joda.time.Days.daysBetween(start, end).days + 1)
    val failed = listOfNotNull("minimumIncome".takeIf { gross > 0 && yearly < requiredIncome(purchase) }, "recentPayStub".takeIf { end.isBefore(now().toLocalDate().minusDays(60)) })
    ok(purchase.incomeResponse(mapOf("evaluated" to true, "isSatisfied" to failed.isEmpty(), "failed" to failed)))
}

/** GET mobile/acquisition/api/v1/customerverifications/proofofincome/{caseId}/details */
fun incomeDetails(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    ok(mapOf("allowPlaidAttach" to false, "isCompleted" to purchase.incomeCompleted, "requiredIncome" to requiredIncome(purchase),
        "providedInformationTypeCategoryKey" to "payStubs",
        "documents" to purchase.documents.filter { requirementOf(it.type) == "income" }.mapIndexed { i, document ->
            mapOf("contentType" to "image/jpeg", "documentTypeId" to document.type, "fileLink" to "${state.baseUrl}documents/${purchase.caseId}/${i + 1}",
                "fileName" to document.name, "underwritingDocumentId" to "paystub-${i + 1}", "underwritingDocumentTypeKey" to "payStub",
                "uploadedOn" to iso(document.uploadedOn), "statusType" to mapOf("statusTypeId" to 2, "statusTypeName" to "Received",
                    "statusTypeDescription" to "Received, waiting for review", "statusTypeCategory" to "document"))
        },
        "surveyDetails" to purchase.incomeSurveys.map { survey ->
            mapOf("startDate" to survey.str("StartDate"), "endDate" to survey.str("EndDate"), "netPay" to survey.dbl("NetPay"), "grossPay" to survey.dbl("GrossPay"),
                "hourlyRate" to survey.dbl("HourlyRate"), "hoursWorked" to survey.dbl("HoursWorked"), "isHourly" to survey.bool("isHourly"), "isSaved" to true)
        }))
}

/** POST mobile/acquisition/api/v1/customerverifications/proofofincome/{caseId}/completepaystub */
fun completePayStub(call: Call): Any = with(call) {
    val purchase = checkoutPurchase()
    val documents = purchase.documents.count { requirementOf(it.type) == "income" }
    expect(documents > 0 && purchase.incomeSurveys.isNotEmpty(), "Upload a pay stub and its figures first", "IncomeIncomplete")
    purchase.incomeCompleted = true
    purchase.requirementStatus["income"] = 3
    ok(mapOf("caseId" to purchase.caseId, "survey_data_count" to purchase.incomeSurveys.size, "upload_document_count" to documents, "complete_status" to true))
}

/** The terms a credit score earns: better scores get a lower rate, a longer term and no minimum down payment. */
fun financePolicy(user: User): Map<String, Any>? = user.creditScore?.let { score ->
    mapOf("startApr" to when { score >= 740 -> 0.049; score >= 680 -> 0.079; score >= 620 -> 0.119; else -> 0.179 },
        "maxTerm" to if (score >= 620) 72 else 60, "minMinDown" to if (score >= 680) 0 else 1000,
        "maxPayment" to Math.round((user.annualIncome ?: 0) / 12.0 * 0.15).toInt())
}

private fun hasProfile(user: User) = user.address != null && user.annualIncome != null && user.dateOfBirth != null

/** GET softpull/api/v1/applicants/self/credit-status */
fun creditStatus(call: Call): Any = with(call) {
    val user = requireUser()
    mapOf("canExecuteSoftPull" to hasProfile(user), "hasDoneSoftPull" to (user.creditScore != null), "hasValidHardPull" to false,
        "financePolicy" to financePolicy(user), "hasProfile" to hasProfile(user), "profile" to profileJson(user), "hasValidSoftPull" to (user.creditScore != null))
}

/** POST softpull/api/v1/applicants/self/soft-credit-pulls: saves the profile sent, then scores it once a social security number is known. */
fun softPull(call: Call): Any = with(call) {
    val user = requireUser()
    val address = body.obj("address")
    val problems = listOfNotNull(
        "Enter a street address".takeIf { address?.str("street").isNullOrBlank() },
        "Enter a two-letter state".takeUnless { address?.str("state")?.let { it.length == 2 && it.all(Char::isLetter) } == true },
        "Enter a five-digit zip code".takeUnless { address?.str("zip")?.let { it.length == 5 && it.all(Char::isDigit) } == true },
        "Enter your annual income".takeUnless { (body.int("annualIncome") ?: -1) >= 0 })
    fun answer(action: String, pulled: Boolean) = mapOf("addressVerificationFailed" to problems.any { it.contains("address") || it.contains("state") || it.contains("zip") },
        "financePolicy" to financePolicy(user), "gotSoftPullData" to pulled, "informationalMessages" to null, "isNewAccount" to false,
        "userId" to user.userId, "action" to action, "canContinueSoftPull" to problems.isEmpty(), "creditScore" to (user.creditScore ?: 0),
        "hasAddressSuggestions" to false, "hasUnexpectedError" to false, "validationFailed" to problems.isNotEmpty(),
        "validationMessages" to problems.joinToString(" ").ifEmpty { null })
    if (problems.isNotEmpty()) return@with answer("NoAction", false)
    user.address = Address(address!!.str("street")!!, address.str("street2"), address.str("city") ?: "", address.str("state")!!.uppercase(), address.str("zip")!!, address.str("zip4"))
    user.annualIncome = body.int("annualIncome")
    body.str("firstName")?.let { user.firstName = it }
    body.str("lastName")?.let { user.lastName = it }
    body.str("phoneNumber")?.let { user.phoneNumber = it }
    body.str("dateOfBirth")?.let { user.dateOfBirth = it }
    body.str("employmentStatus")?.let { user.employmentStatus = it }
    body.str("ssn")?.filter(Char::isDigit)?.takeIf { it.length == 9 }?.let { user.ssn = it }
    val ssn = user.ssn ?: return@with answer("RequireSSN", false)
    // The score is computed here rather than pulled from a credit bureau as a real soft pull is:
    // an annual income of 60000 and social security digits summing to 45 give 560 + 60 + 45 = 665.
    user.creditScore = (560 + minOf(150, user.annualIncome!! / 1000) + ssn.sumOf { it - '0' } % 60).coerceAtMost(850)
    answer("NoAction", true)
}
