// The stand-in server's in-memory state (see StandInServer.kt): what seed.json holds, read with
// Gson, plus what calls change (accounts, tokens, favourites, purchases, loans, documents).
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import java.io.File
import java.security.SecureRandom
import java.util.Base64
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Place(val zip: String = "", val city: String = "", val state: String = "", val lat: Double = 0.0, val lng: Double = 0.0)
class Discount(val id: Int = 0, val type: String = "", val description: String = "", val amount: Int = 0)
class Package(val name: String = "", val options: List<String> = emptyList())
class Tag(val tagId: Int = 0, val tagKey: String = "", val tagName: String = "", val tagDescription: String = "", val tagCategoryId: Int = 0, val sortOrder: Int = 0)

class Vehicle(
    val stockNumber: Int = 0, val vehicleId: Int = 0, val vin: String = "", val year: Int = 0, val make: String = "", val model: String = "",
    val trim: String = "", val bodyStyle: String = "", val price: Int = 0, val mileage: Int = 0, val zip: String = "",
    val exteriorColor: String = "", val interiorColor: String = "", val fuelType: String = "", val driveType: String = "",
    val transmission: String = "", val cylinders: Int = 0, val mpgCity: Int = 0, val mpgHighway: Int = 0, val doors: Int = 4,
    val seating: String = "", val engine: String = "", val features: List<String> = emptyList(), val tagIds: List<Int> = emptyList(),
    val popularity: Int = 0, val listedDaysAgo: Int = 0, var discounts: List<Discount> = emptyList(),
    val packages: List<Package> = emptyList(), val type: String = "core"
) {
    val name get() = "$year $make $model"
}

class Address(var street: String = "", var street2: String? = null, var city: String = "", var state: String = "", var zip: String = "", var zip4: String? = null)

class User(
    val userId: String = "", var email: String = "", var password: String = "", var firstName: String = "", var lastName: String = "",
    var phoneNumber: String = "", var dateOfBirth: String? = null, var address: Address? = null, var annualIncome: Int? = null,
    var ssn: String? = null, var employmentStatus: String? = null, val favorites: MutableList<Int> = mutableListOf()
) {
    @Transient var creditScore: Int? = null
    @Transient var kiq: KiqSession? = null
    @Transient var kiqAttempts = 0
    @Transient var identityVerified = false
}

class KiqSession(val sessionId: String, val questions: List<Pair<String, List<String>>>, val answers: List<Int>, val expiresAt: DateTime)

class Recall(
    val nhtsaId: String = "", val oemId: String = "", val campaignType: String = "", val riskType: String = "", val name: String = "",
    val description: String = "", val remedy: String = "", val risk: String = "", val remedyAvailable: Boolean = false, val partsAvailable: Boolean = false,
    val dontDrive: Boolean = false
)

class PaymentMethod(
    val paymentMethodID: Int = 0, val paymentMethodNickName: String = "", val last4OfPaymentMethod: String = "", val paymentMethodTypeID: Int = 1,
    val addedDaysAgo: Int = 0, val isSaveForReuse: Boolean = true, val accountInformation: String = ""
) {
    @Transient var added: DateTime = DateTime.now()
}

class Transaction(val id: String, val date: DateTime, val amount: Double, val label: String, val methodId: Int?, val receipt: Int)

class Schedule(
    val id: Int, val isRecurring: Boolean, val frequencyTypeId: Int, val offsetTypeId: Int, val methodId: Int, var nextPaymentDate: DateTime,
    val startDate: DateTime, val amount: Double, val signup: DateTime = DateTime.now(), var cancelDate: DateTime? = null,
    var cancelReasonId: Int? = null, var isSent: Boolean = false
)

class Loan(
    val accountNumber: String = "", val amountFinanced: Double = 0.0, val apr: Double = 0.0, val termMonths: Int = 0, val paidMonths: Int = 0,
    val paymentMethods: MutableList<PaymentMethod> = mutableListOf()
) {
    @Transient var start: DateTime = DateTime.now()
    @Transient val transactions = mutableListOf<Transaction>()
    @Transient val schedules = mutableListOf<Schedule>()

    private val monthlyRate get() = apr / 100 / 12
    val monthlyPayment get() = cents(amountFinanced * monthlyRate / (1 - (1 + monthlyRate).pow(-termMonths)))
    fun dueDate(installment: Int): DateTime = start.plusMonths(installment).withTimeAtStartOfDay()
    fun paid(until: DateTime? = null) = transactions.filter { until == null || !it.date.isAfter(until) }.sumOf { it.amount }
    /** Installments that the payments so far cover in full. */
    fun covered(until: DateTime? = null) = minOf(termMonths, ((paid(until) + 0.005) / monthlyPayment).toInt())

    /** Principal left after each payment: the interest accrued since the one before is paid first. */
    fun balanceAfter(until: DateTime? = null): Pair<Double, DateTime> {
        var balance = amountFinanced
        var last = start
        transactions.sortedBy { it.date }.filter { until == null || !it.date.isAfter(until) }.forEach {
            val interest = balance * apr / 100 / 365 * Days.daysBetween(last, it.date).days.coerceAtLeast(0)
            balance = (balance - (it.amount - interest).coerceAtLeast(0.0)).coerceAtLeast(0.0)
            last = it.date
        }
        return cents(balance) to last
    }

    val activeAutopay get() = schedules.firstOrNull { it.isRecurring && it.cancelDate == null }
}

class Document(val type: Int?, val name: String, val size: Int, val uploadedOn: DateTime = DateTime.now())

class Purchase(
    val purchaseId: Long = 0, val userId: String = "", val stockNumber: Int = 0, var status: String = "", val lockHours: Int = 0,
    val caseId: Int = 0, val requirements: List<String> = emptyList(), val orderedDaysAgo: Int = 0, val saleDaysAgo: Int? = null,
    val deliveryInDays: Int = 0, val fulfillmentType: String? = null, val windowFrom: String? = null, val windowTo: String? = null,
    val isFinanced: Boolean = false, var registrationStatus: String? = null, val loan: Loan? = null, val recalls: List<Recall> = emptyList()
) {
    @Transient var unlockAt: DateTime? = null
    @Transient var orderedAt: DateTime = DateTime.now()
    @Transient var saleDate: DateTime? = null
    @Transient var deliveryDate: DateTime? = null
    @Transient val documents = mutableListOf<Document>()
    /** Requirement key -> status: 1 open, 2 submitted, 3 satisfied. */
    @Transient val requirementStatus = mutableMapOf<String, Int>()
    @Transient val incomeSurveys = mutableListOf<JsonObject>()
    @Transient var incomeCompleted = false
    /** The bank account linked to verify the down payment of a cash purchase. */
    @Transient var fundsAccount: String? = null
}

class Session(val userId: String, var expiresAt: Long)

/** Everything the server knows. Read and changed only under its lock (see StandInServer.handle). */
class State {
    // seed.json
    val places: List<Place> = emptyList()
    val ipZips: Map<String, String> = emptyMap()
    val defaultZip: String = ""
    val discountRestrictedStates: List<String> = emptyList()
    val tags: List<Tag> = emptyList()
    val vehicles: MutableList<Vehicle> = mutableListOf()
    val users: MutableList<User> = mutableListOf()
    val purchases: MutableList<Purchase> = mutableListOf()
    val advocates: List<Map<String, String>> = emptyList()
    /** The CMS's collections (app-messages, app-settings, app-deprecations); tests may change their records. */
    val cms: Map<String, MutableList<MutableMap<String, Any?>>> = emptyMap()
    val support: Map<String, String> = emptyMap()
    val splitTests: Map<String, List<String>> = emptyMap()
    val uiLayouts: JsonObject = JsonObject()
    val modals: JsonArray = JsonArray()
    val lifestyles: List<JsonObject> = emptyList()
    val verificationOptions: Map<String, JsonArray> = emptyMap()

    // what calls change
    @Transient var baseUrl = "http://localhost/"
    @Transient var accessTokenLifetimeSeconds = 3600L
    @Transient val tokens = mutableMapOf<String, Session>()
    @Transient val refreshTokens = mutableMapOf<String, String>()
    @Transient val guestFavorites = mutableMapOf<String, MutableList<Int>>()
    /** "experiment/identifier" -> bucket, for buckets a request named (or a test set). */
    @Transient val splitTestBuckets = mutableMapOf<String, String>()
    @Transient private var nextId = 9000
    @Transient private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }

    fun newId() = ++nextId

    /** The CMS record of that name, e.g. cmsRecord("maintenance")["enabled_for_android"] = true. */
    fun cmsRecord(name: String) = cms.values.flatten().first { it["name"] == name }

    fun vehicle(stockNumber: Int) = vehicles.firstOrNull { it.stockNumber == stockNumber }
    fun purchaseOf(vehicle: Vehicle) = purchases.firstOrNull { it.stockNumber == vehicle.stockNumber && it.status != "cancelled" }
    /** Sold (ordered or delivered) vehicles leave the inventory; one in a purchase stays, locked. */
    fun inventory() = vehicles.filter { purchaseOf(it)?.status.let { s -> s == null || s == "orderInProgress" } }
    fun isLocked(vehicle: Vehicle) = purchaseOf(vehicle)?.let { it.status == "orderInProgress" && it.unlockAt?.isAfterNow == true } == true
    fun purchasesOf(user: User) = purchases.filter { it.userId == user.userId && it.status != "cancelled" }
    fun user(email: String) = users.firstOrNull { it.email.equals(email, ignoreCase = true) }
    fun favoritesFor(call: Call): MutableList<Int> = call.user?.favorites ?: guestFavorites.getOrPut(call.deviceId) { mutableListOf() }

    // places
    fun place(zip: String?) = places.firstOrNull { it.zip == zip?.take(5) }
    fun nearest(lat: Double, lng: Double) = places.minByOrNull { miles(lat, lng, it.lat, it.lng) }!!
    fun placeForIp(ip: String) = place(ipZips[ip] ?: defaultZip)!!
    fun milesBetween(a: Place, b: Place) = miles(a.lat, a.lng, b.lat, b.lng)

    // tokens: HS256 JWTs signed with a key made at start; the server also keeps what it handed out
    fun issueTokens(user: User): Map<String, Any> {
        val now = System.currentTimeMillis()
        val access = jwt(mapOf("sub" to user.userId, "email" to user.email, "iat" to now / 1000,
            "exp" to now / 1000 + accessTokenLifetimeSeconds, "jti" to UUID.randomUUID().toString()))
        tokens[access] = Session(user.userId, now + accessTokenLifetimeSeconds * 1000)
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = user.userId
        val idToken = jwt(mapOf("sub" to user.userId, "email" to user.email, "given_name" to user.firstName, "family_name" to user.lastName))
        return mapOf("id_token" to idToken, "access_token" to access, "expires_in" to accessTokenLifetimeSeconds,
            "token_type" to "Bearer", "refresh_token" to refresh)
    }

    /** The user an Authorization header names: Bearer <access token>, or Basic email:password. */
    fun userFor(authorization: String?): User? {
        if (authorization == null) return null
        val value = authorization.substringAfter(' ')
        return if (authorization.startsWith("Basic ", ignoreCase = true)) {
            val (email, password) = String(Base64.getDecoder().decode(value)).split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            user(email)?.takeIf { it.password == password } ?: throw HttpError(401, "Wrong email or password", "Unauthorized")
        } else {
            val session = tokens[value]?.takeIf { it.expiresAt > System.currentTimeMillis() }
                ?: throw HttpError(401, "The access token is invalid or has expired", "Unauthorized")
            users.first { it.userId == session.userId }
        }
    }

    private fun jwt(claims: Map<String, Any>): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val head = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = encoder.encodeToString(StandInServer.gson.toJson(claims).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
        return "$head.$body.${encoder.encodeToString(mac.doFinal("$head.$body".toByteArray()))}"
    }

    companion object {
        fun load(file: File): State {
            val text = (State::class.java.getResource("seed.json")?.readText() ?: file.readText())
            return StandInServer.gson.fromJson(text, State::class.java).apply { settle() }
        }
    }

    /** Turns the seed's day counts into dates, so the seeded story holds whenever the server starts. */
    private fun settle() {
        val now = DateTime.now(phoenix)
        purchases.forEach { purchase ->
            purchase.orderedAt = now.minusDays(purchase.orderedDaysAgo)
            if (purchase.lockHours > 0) purchase.unlockAt = now.plusHours(purchase.lockHours)
            purchase.saleDate = purchase.saleDaysAgo?.let { now.minusDays(it).withTime(11, 0, 0, 0) }
            if (purchase.deliveryInDays > 0) purchase.deliveryDate = now.plusDays(purchase.deliveryInDays).withTime(9, 0, 0, 0)
            purchase.requirements.forEach { purchase.requirementStatus[it] = 1 }
            purchase.loan?.let { loan ->
                loan.start = purchase.saleDate ?: now
                loan.paymentMethods.forEach { it.added = now.minusDays(it.addedDaysAgo) }
                (1..loan.paidMonths).forEach { month ->
                    loan.transactions += Transaction(UUID.randomUUID().toString(), loan.dueDate(month).withTime(10, 0, 0, 0), loan.monthlyPayment,
                        "Monthly payment", loan.paymentMethods.firstOrNull()?.paymentMethodID, month)
                }
            }
        }
    }
}

val phoenix: DateTimeZone = DateTimeZone.forID("America/Phoenix")
fun now(): DateTime = DateTime.now(phoenix)
/** Phoenix local time without a zone, the way the app's PhxDate and PhxDateTime read it. */
fun phx(time: DateTime?): String? = time?.withZone(phoenix)?.toString("yyyy-MM-dd'T'HH:mm:ss")
/** UTC ISO-8601, the way Gson reads java.util.Date and the app reads joda DateTime. */
fun iso(time: DateTime?): String? = time?.withZone(DateTimeZone.UTC)?.toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
fun DateTime.text(pattern: String): String = toString(pattern, Locale.US)
fun cents(value: Double) = Math.round(value * 100) / 100.0

fun miles(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
    return 3958.8 * 2 * asin(sqrt(a))
}
