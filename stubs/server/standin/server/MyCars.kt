// The stand-in server's endpoints after a purchase (see StandInServer.kt): the signed-in user's
// purchases with fulfillment, warranties, recalls and loan summary; registration and seven-day
// guarantee status; the hauler's position and the delivery advocate; the placed order's details,
// documents, reschedule, insurance referral and funds verification, and cancel and edit of a
// purchase; and the plain stand-in for Google's geocoding and distance matrix.
package standin.server

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat
import java.util.Base64
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

fun Call.purchaseVehicle(purchase: Purchase) = state.vehicle(purchase.stockNumber)!!

fun Call.ownedVehicleJson(purchase: Purchase): Map<String, Any?> {
    val vehicle = purchaseVehicle(purchase)
    return mapOf("purchaseId" to purchase.purchaseId, "stockNumber" to vehicle.stockNumber, "vin" to vehicle.vin, "year" to vehicle.year,
        "make" to vehicle.make, "model" to vehicle.model, "trim" to vehicle.trim, "packages" to vehicle.packages.joinToString { it.name },
        "saleDate" to phx(purchase.saleDate), "image" to imageUrl(vehicle.vehicleId, "1.jpg"), "vehicleId" to vehicle.vehicleId.toString(),
        "vehicleUnlockDateTime" to iso(purchase.unlockAt), "isLockedByDifferentCustomer" to false)
}

/** Where the car is handed over: the buyer's address for a delivery, the vehicle's hub for a pickup. */
fun Call.handoverPlace(purchase: Purchase): Pair<Place, String> {
    val address = state.users.first { it.userId == purchase.userId }.address
    return if (purchase.fulfillmentType == "Delivery" && address != null) (state.place(address.zip) ?: state.place(state.defaultZip)!!) to address.street
    else state.place(purchaseVehicle(purchase).zip)!! to "Brivolio Vending Tower"
}

fun Call.deliveryStatus(purchase: Purchase): String? = when (purchase.status) {
    "postPurchase" -> "delivery_completed"
    "orderPlaced" -> purchase.deliveryDate?.let { Days.daysBetween(now().withTimeAtStartOfDay(), it.withTimeAtStartOfDay()).days }?.let {
        when { it > 2 -> "preparing"; it > 0 -> "in_transit"; it == 0 -> "out_for_delivery"; else -> "delivery_completed" }
    }
    else -> null
}

fun Call.purchaseJson(purchase: Purchase): Map<String, Any?> {
    val vehicle = purchaseVehicle(purchase)
    val handoverAt = purchase.deliveryDate ?: purchase.saleDate
    val fulfillment = purchase.fulfillmentType?.let { type ->
        val (place, street) = handoverPlace(purchase)
        mapOf("scheduleStartDateLocal" to handoverAt?.text("EEEE, MMMM d"), "scheduleStartTimeLocal" to handoverAt?.text("h:mm a") + " MST",
            "type" to type.lowercase(), "window" to mapOf("from" to purchase.windowFrom, "to" to purchase.windowTo),
            "address" to mapOf("addressLine1" to street, "city" to place.city, "state" to place.state, "zipCode" to place.zip))
    }
    val sale = purchase.saleDate ?: now()
    val recalls = purchase.recalls.map { recall ->
        StandInServer.gson.toJsonTree(recall).asJsonObject.entrySet().associate { it.key to it.value } + mapOf(
            "make" to vehicle.make, "partsAvailibilityDate" to iso(sale.minusDays(5)), "effectiveDate" to iso(sale.minusDays(20)),
            "expirationDate" to iso(sale.plusYears(2)), "createdDateTime" to iso(sale.minusDays(20)), "updatedDateTime" to iso(sale.minusDays(5)),
            "isClosed" to false, "closedDateTime" to iso(sale.plusYears(2)), "closedBy" to "", "stopSale" to false, "isSellable" to true)
    }
    val data = mapOf("fulfillment" to fulfillment, "fulfillmentDate" to iso(handoverAt), "fulfillmentType" to purchase.fulfillmentType,
        "isCartPurchase" to false, "isFinanced" to purchase.isFinanced, "isCustomerGreen" to purchase.requirementStatus.values.all { it == 3 },
        "recalls" to recalls, "warranties" to warranties(vehicle, purchase), "loan" to purchase.loan?.let { loanSummary(it) })
    return mapOf("vehicle" to ownedVehicleJson(purchase), "data" to data, "status" to purchase.status, "deliveryStatus" to deliveryStatus(purchase))
}

/** Factory warranties run from January 1st of the model year; the 100-day warranty from the sale. */
private fun Call.warranties(vehicle: Vehicle, purchase: Purchase): Map<String, Any> {
    fun warranty(type: String, title: String, ends: DateTime, miles: Int, ours: Boolean, instruction: String): Map<String, Any?> {
        val expired = ends.isBeforeNow || vehicle.mileage >= miles
        val months = if (expired) 0 else org.joda.time.Months.monthsBetween(now(), ends).months
        return mapOf("type" to type, "expiryDate" to iso(ends), "totalMiles" to miles, "isExpired" to expired,
            "monthsMilesLeft" to "$months months / ${maxOf(0, miles - vehicle.mileage)} miles", "isBrivolioCare" to false, "isBrivolioWarranty" to ours,
            "metadata" to mapOf("title" to title, "description" to "Covers repairs until ${ends.text("MMM d, yyyy")} or $miles miles.", "tip" to null,
                "warrantyInstructions" to listOf(mapOf("identifier" to instruction, "title" to null, "description" to "Call us before any repair."))))
    }
    val modelYear = DateTime(vehicle.year, 1, 1, 0, 0, phoenix)
    val list = listOf(warranty("Basic", "Factory warranty", modelYear.plusYears(3), 36000, false, "repairs"),
        warranty("DriveTrain", "Powertrain warranty", modelYear.plusYears(5), 60000, false, "repairs")) +
        listOfNotNull(purchase.saleDate?.let { warranty("Limited", "100-day warranty", it.plusDays(100), vehicle.mileage + 4189, true, "mechanicalClaim") })
    return mapOf("metadata" to mapOf("odometerReading" to "%,d miles".format(Locale.US, vehicle.mileage), "tip" to "Warranty miles count from the odometer reading."),
        "warranties" to list)
}

/** GET mobile/mycars/api/v3/purchases: newest first, by when each was started. */
fun myPurchases(call: Call): Any = with(call) { ok(state.purchasesOf(requireUser()).sortedByDescending { it.orderedAt }.map { purchaseJson(it) }) }

private fun Call.latestDelivered(): Purchase =
    state.purchasesOf(requireUser()).filter { it.status == "postPurchase" }.maxByOrNull { it.saleDate!! } ?: notFound("No delivered purchase")

/** GET customercare/postsaledashboard/api/v1/purchase/registration-status */
fun registrationStatus(call: Call): Any = with(call) {
    val purchase = latestDelivered()
    val sale = purchase.saleDate!!
    val status = purchase.registrationStatus ?: "PENDING"
    val completed = status == "COMPLETED"
    ok(mapOf("status" to status, "completed" to completed, "completedOn" to if (completed) now().toString("MM/dd/yy") else null,
        "hasTrackingInformation" to (status == "SUBMITTED_TO_DMV" || completed), "daysLeft" to maxOf(0, 90 - Days.daysBetween(sale, now()).days),
        "trackingInformation" to mapOf("expectedDeliveryDate" to iso(sale.plusDays(60)), "trackingId" to "REG${purchase.purchaseId}",
            "trackingUrl" to "${state.baseUrl}tracking/REG${purchase.purchaseId}"),
        "isSelfRegistered" to false, "extendedTOPDocument" to null), key = "content")
}

/** GET customercare/postsaledashboard/api/v1/purchase/seven-day-guarantee */
fun sevenDayGuarantee(call: Call): Any = with(call) {
    val ends = latestDelivered().saleDate!!.plusDays(7)
    val daysLeft = maxOf(0, Days.daysBetween(now(), ends).days)
    ok(mapOf("status" to if (ends.isAfterNow) "ACTIVE" else "EXPIRED", "expired" to !ends.isAfterNow, "daysLeft" to daysLeft,
        "expirationDate" to phx(ends)), key = "content")
}

private fun Call.ownPurchase(): Purchase {
    val id = param("purchaseId").toLongOrNull() ?: throw HttpError(400, "purchaseId must be a number", "BadRequest")
    return state.purchasesOf(requireUser()).firstOrNull { it.purchaseId == id } ?: notFound("Purchase $id not found", "PurchaseNotFound")
}

/** GET consumer/vehiclecoordinates/latest/purchaseId/{purchaseId}: the hauler between the hub and the handover, by time. */
fun haulerLocation(call: Call): Any = with(call) {
    val purchase = ownPurchase()
    val arrives = purchase.deliveryDate
    if (purchase.status != "orderPlaced" || arrives == null) notFound("No vehicle on the way for purchase ${purchase.purchaseId}", "NotInTransit")
    val from = state.place(purchaseVehicle(purchase).zip)!!
    val to = handoverPlace(purchase).first
    val progress = ((System.currentTimeMillis() - purchase.orderedAt.millis).toDouble() / (arrives.millis - purchase.orderedAt.millis)).coerceIn(0.0, 1.0)
    val bearing = Math.toDegrees(atan2(sin(Math.toRadians(to.lng - from.lng)) * cos(Math.toRadians(to.lat)),
        cos(Math.toRadians(from.lat)) * sin(Math.toRadians(to.lat)) - sin(Math.toRadians(from.lat)) * cos(Math.toRadians(to.lat)) * cos(Math.toRadians(to.lng - from.lng))))
    ok(mapOf("latitude" to from.lat + (to.lat - from.lat) * progress, "longitude" to from.lng + (to.lng - from.lng) * progress,
        "direction" to ((bearing + 360) % 360).toInt()))
}

/** GET consumer/api/usersettings/purchaseId/{purchaseId} */
fun advocate(call: Call): Any = with(call) {
    val purchase = ownPurchase()
    val advocate = state.advocates[(purchase.purchaseId % state.advocates.size).toInt()]
    ok(advocate + ("image_url" to imageUrl("advocates", "${key(advocate.getValue("first_name"))}.png")))
}

/** A place for "lat,lng", or for the first five-digit zip or known city an address names. */
private fun Call.locate(text: String): Place? {
    val numbers = text.split(',').mapNotNull { it.trim().toDoubleOrNull() }
    if (numbers.size == 2) return Place(lat = numbers[0], lng = numbers[1])
    return Regex("\\b\\d{5}\\b").findAll(text).mapNotNull { state.place(it.value) }.firstOrNull()
        ?: state.places.firstOrNull { text.contains(it.city, ignoreCase = true) }
}

/** GET maps/api/geocode/json?address=&key= */
fun geocode(call: Call): Any = with(call) {
    // The key parameter is never read, so a request without one is still answered; Google's
    // Geocoding API rejects such a request with REQUEST_DENIED.
    val address = query["address"]
    if (address.isNullOrBlank()) return@with mapOf("status" to "INVALID_REQUEST", "results" to emptyList<Any>())
    // Only a "lat,lng" pair, a five-digit zip the server knows, or a city name from the server's
    // place list resolves here; anything else gives ZERO_RESULTS, whereas Google geocodes street
    // addresses.
    val place = locate(address) ?: return@with mapOf("status" to "ZERO_RESULTS", "results" to emptyList<Any>())
    // Always exactly one result, with only formatted_address and geometry.location; Google's
    // results also carry address_components, place_id, types and further geometry fields, none of
    // which appear here.
    mapOf("status" to "OK", "results" to listOf(mapOf("formatted_address" to "${place.city}, ${place.state} ${place.zip}",
        "geometry" to mapOf("location" to mapOf("lat" to place.lat, "lng" to place.lng)))))
}

/** GET maps/api/distancematrix/json?origins=&destinations=&units=&departure_time=&key= (driving at 50 mph) */
fun distanceMatrix(call: Call): Any = with(call) {
    // units, departure_time and key are never read: distances always come out in miles and
    // durations never depend on traffic, while Google defaults to metric, honours units=imperial
    // and can use departure_time for traffic-aware durations.
    val origins = query["origins"]?.split('|')
    val destinations = query["destinations"]?.split('|')
    if (origins == null || destinations == null) return@with mapOf("status" to "INVALID_REQUEST", "rows" to emptyList<Any>())
    // The answer holds only status and rows, without the origin_addresses and
    // destination_addresses arrays that Google's Distance Matrix response includes.
    mapOf("status" to "OK", "rows" to origins.map { origin ->
        mapOf("elements" to destinations.map { destination ->
            val from = locate(origin)
            val to = locate(destination)
            if (from == null || to == null) mapOf("status" to "NOT_FOUND")
            else {
                // The distance is the figure from miles() scaled by 1.2 and converted to meters,
                // not a routed road distance as Google gives; for example, 100 miles become 100 ×
                // 1.2 × 1609.344 = 193121 meters.
                val meters = Math.round(miles(from.lat, from.lng, to.lat, to.lng) * 1.2 * 1609.344).toInt()
                // Duration is meters / 22 seconds, about 49 mph, and its text is always whole
                // minutes: 193121 m gives 8778 s and "146 mins", where Google would write "2 hours
                // 26 mins".
                mapOf("status" to "OK", "distance" to mapOf("value" to meters, "text" to "%.1f mi".format(Locale.US, meters / 1609.344)),
                    "duration" to mapOf("value" to meters / 22, "text" to "${meters / 22 / 60} mins"))
            }
        })
    })
}

// The placed order (order-placed details, OPD): its delivery tracker and tasks, documents,
// reschedule, insurance referral and down payment funds; cancel and edit (rollback) of a purchase.

private val deliveryStages = listOf("preparing", "in_transit", "out_for_delivery", "delivery_completed")

/** The signed-in user's newest placed order. */
private fun Call.placedOrder(): Purchase =
    state.purchasesOf(requireUser()).filter { it.status == "orderPlaced" }.maxByOrNull { it.orderedAt } ?: notFound("No placed order", "OrderNotFound")

/** 0 while the car is prepared (the order can still change), up to 3 once handed over. */
private fun Call.stage(purchase: Purchase) = deliveryStages.indexOf(deliveryStatus(purchase)).coerceAtLeast(0)

private fun styled(text: String, style: String = "regular") = mapOf("text" to text, "style" to style, "indent" to false)
private fun money(amount: Number) = "$" + "%,.2f".format(Locale.US, amount.toDouble())

/** GET mobile/mycars/api/v1/orderplaced/details */
fun orderPlacedDetails(call: Call): Any = with(call) {
    val purchase = placedOrder()
    val vehicle = purchaseVehicle(purchase)
    val stage = stage(purchase)
    val pickup = purchase.fulfillmentType == "Pickup"
    val titles = if (pickup) listOf("Preparing your car", "On its way to the vending tower", "Ready for pickup", "Picked up")
        else listOf("Preparing your car", "In transit", "Out for delivery", "Delivered")
    val tracker = titles.mapIndexed { level, title ->
        mapOf("title" to title, "subTitle" to if (level == 2) purchase.deliveryDate?.text("EEEE, MMMM d") else null,
            "levelStatus" to when { level < stage || stage == 3 -> "completed"; level == stage -> "inProgress"; else -> "pending" })
    }
    val tracking = !pickup && stage in 1..2
    val trackingButton = mapOf("buttonState" to when { tracking -> "enabled"; pickup -> "gone"; else -> "disabled" }, "buttonText" to "TRACK MY CAR",
        "buttonWarning" to if (tracking || pickup) null else "Tracking starts when your car is on its way.")
    val tasks = listOfNotNull(
        mapOf("id" to "contracts", "title" to "Contracts", "subTitle" to null, "body" to "Your contracts are signed.", "taskStatus" to "complete", "taskAction" to "noAction"),
        if (purchase.documents.isEmpty()) mapOf("id" to "documents", "title" to "Documents", "subTitle" to null,
            "body" to "Upload your driver's license and proof of insurance.", "taskStatus" to "actionRequired", "taskAction" to "noAction")
        else mapOf("id" to "documents", "title" to "Documents", "subTitle" to "${purchase.documents.size} uploaded",
            "body" to "We're reviewing your documents.", "taskStatus" to "pending", "taskAction" to "noAction"),
        // a cash purchase verifies its down payment through the linked bank account
        if (purchase.isFinanced) null else purchase.fundsAccount?.let {
            mapOf("id" to "funds-verification", "title" to "Funds verification", "subTitle" to null,
                "body" to "Verified from the account ending ${it.takeLast(4)}.", "taskStatus" to "complete", "taskAction" to "noAction")
        } ?: mapOf("id" to "funds-verification", "title" to "Funds verification", "subTitle" to null,
            "body" to "Connect the bank account you'll pay from.", "taskStatus" to "actionRequired", "taskAction" to "connectBank"))
    // delivery costs a dollar a mile beyond the first hundred miles from the car's hub
    val miles = if (pickup) 0.0 else state.milesBetween(state.place(vehicle.zip)!!, handoverPlace(purchase).first)
    val deliveryFee = Math.round(maxOf(0.0, miles - 100)).toInt()
    val discount = vehicle.discounts.sumOf { it.amount }
    val values = listOfNotNull(
        mapOf("header" to styled("Vehicle price"), "value" to styled(money(vehicle.price))),
        if (discount > 0) mapOf("header" to styled("Discount"), "value" to styled("-" + money(discount))) else null,
        mapOf("header" to styled(if (pickup) "Pickup" else "Delivery fee"), "value" to styled(money(deliveryFee)),
            "tooltip" to if (pickup) null else mapOf("tipText" to "%,d miles from the car's hub; the first 100 miles are free.".format(Locale.US, Math.round(miles)))),
        mapOf("header" to styled("Total", "bold"), "value" to styled(money(vehicle.price - discount + deliveryFee), "bold")))
    ok(mapOf("deliveryStatus" to mapOf("deliveryTracker" to tracker, "trackingButton" to trackingButton),
        "canReschedule" to (stage == 0), "canRollback" to (stage == 0), "canCancel" to (stage == 0), "tasks" to tasks,
        "summary" to listOf(mapOf("title" to vehicle.name, "values" to values)),
        "lienHolderInformation" to if (purchase.isFinanced) "Brivolio Auto Finance, PO Box 29018, Phoenix, AZ 85038" else null))
}

/** GET mobile/mycars/api/v1/documents: the placed order's files, photo IDs first. */
fun orderDocuments(call: Call): Any = with(call) {
    val purchase = placedOrder()
    ok(purchase.documents.sortedBy { !it.isPhotoId() }.mapIndexed { index, document ->
        mapOf("fileName" to document.name, "documentId" to index + 1, "purchaseGroupDocumentId" to index + 1, "purchaseGroupId" to purchase.purchaseId,
            "comment" to "", "documentTypeDescription" to if (document.isPhotoId()) "Photo ID" else "Other document",
            "documentTypeKey" to if (document.isPhotoId()) "photoId" else "other", "rejectedReasonDescription" to "", "individualStatus" to "NotReviewed")
    })
}

private fun Document.isPhotoId() = type in listOf(0, 1, 2, 3, 11)

/** POST mobile/mycars/api/v1/documents/upload {vehicleId, type, files: [{name, src (a base64 data URI)}]} */
fun uploadOrderDocuments(call: Call): Any = with(call) {
    val vehicleId = body.value("vehicleId")?.asLong
    val purchase = state.purchasesOf(requireUser()).firstOrNull { purchaseVehicle(it).vehicleId.toLong() == vehicleId } ?: notFound("No purchase of vehicle $vehicleId")
    val files = body.arr("files")?.map { it.asJsonObject } ?: emptyList()
    expect(files.isNotEmpty(), "Add at least one file", "NoFiles")
    files.forEach { file ->
        val name = file.str("name") ?: "document"
        expect(purchase.documents.none { it.name == name }, "$name is already uploaded", "FileAlreadyBeenUploaded")
        val src = file.str("src") ?: ""
        val bytes = try { Base64.getMimeDecoder().decode(src.substringAfter(";base64,")) } catch (e: IllegalArgumentException) { null }
        expect(src.startsWith("data:") && src.contains(";base64,") && bytes != null, "Files must be base64 data URIs", "InvalidFile")
        purchase.documents += Document(body.int("type"), name, bytes!!.size)
    }
    ok(null) + mapOf("contractSignedStatus" to "Signed", "documentStatus" to "Pending")
}

/** GET mobile/mycars/api/v1/orderplaced/transfer/reschedule-options: four slots a day for the next week. */
fun rescheduleOptions(call: Call): Any = with(call) {
    val purchase = placedOrder()
    val activity = if (purchase.fulfillmentType == "Pickup") "Pickup" else "LocalDelivery"
    val today = now().withTimeAtStartOfDay()
    val slots = (1..7).flatMap { day -> listOf(9, 11, 13, 15).map { hour -> today.plusDays(day).withHourOfDay(hour) } }
        .filter { it != purchase.deliveryDate }
        .map { mapOf("activityType" to activity, "routeId" to "R${purchase.purchaseId}-${it.text("yyyyMMdd")}", "optionId" to it.text("HHmm"), "utcStartTimeIso" to iso(it)) }
    ok(mapOf("timeSlots" to slots, "preferredDate" to iso(purchase.deliveryDate ?: today.plusDays(1))))
}

/** POST mobile/mycars/api/v1/orderplaced/transfer/reschedule/routeId/{routeId}/optionId/{optionId} */
fun reschedule(call: Call): Any = with(call) {
    val purchase = placedOrder()
    expect(stage(purchase) == 0, "The car is already on its way", "RescheduleNotAllowed")
    val day = param("routeId").takeIf { it.startsWith("R${purchase.purchaseId}-") }?.substringAfter('-')
    val time = try { DateTimeFormat.forPattern("yyyyMMddHHmm").withZone(phoenix).parseDateTime(day + param("optionId")) } catch (e: IllegalArgumentException) { null }
    val days = time?.let { Days.daysBetween(now().withTimeAtStartOfDay(), it.withTimeAtStartOfDay()).days }
    expect(time != null && days in 1..7 && time.hourOfDay in listOf(9, 11, 13, 15) && time.minuteOfHour == 0, "No such time slot", "InvalidTimeSlot")
    purchase.deliveryDate = time
    ok(true)
}

private fun Call.insuranceReferral(purchase: Purchase, withUrl: Boolean): Map<String, Any?> {
    val vehicle = purchaseVehicle(purchase)
    val place = handoverPlace(purchase).first
    val referralId = "IR${purchase.purchaseId}"
    return mapOf("partnerName" to "Brivolio Insurance Partners", "header" to "Insure your ${vehicle.name}",
        "body" to "Get covered in ${place.state} before ${purchase.deliveryDate?.text("MMMM d") ?: "your car arrives"}.",
        "logo" to imageUrl("insurance", "logo.png"), "callToAction" to "GET A QUOTE", "disclaimer" to "Quotes come from our insurance partner.",
        "insuranceReferral" to mapOf("referralId" to referralId, "referralUrl" to if (withUrl) "${state.baseUrl}insurance/quote/$referralId" else "",
            "providerName" to "Brivolio Insurance Partners", "territoryName" to place.state, "vehicleId" to vehicle.vehicleId.toString()))
}

/** GET mobile/mycars/api/v1/orderplaced/insurance-referral */
fun insuranceReferral(call: Call): Any = with(call) { ok(insuranceReferral(placedOrder(), false)) }

/** GET mobile/mycars/api/v1/orderplaced/insurance-referral/{referralId}: the referral with its quote page. */
fun insuranceReferralWithUrl(call: Call): Any = with(call) {
    val purchase = placedOrder()
    if (param("referralId") != "IR${purchase.purchaseId}") notFound("Referral ${param("referralId")} not found", "ReferralNotFound")
    ok(insuranceReferral(purchase, true))
}

/** POST mobile/mycars/api/v1/orderplaced/funds-verification/link {publicToken, accountId}: answers the linked account. */
fun linkFundsAccount(call: Call): Any = with(call) {
    val purchase = placedOrder()
    val token = body.str("publicToken")
    val accountId = body.str("accountId")
    expect(!token.isNullOrEmpty() && !accountId.isNullOrEmpty(), "publicToken and accountId are required", "InvalidPlaidLink")
    purchase.fundsAccount = accountId
    mapOf("routingNumber" to "", "accountNumberLast4" to accountId!!.takeLast(4), "accountType" to "checking", "name" to "Linked checking",
        "validationMessage" to "")
}

private fun Call.ownUser(): User = requireUser().also { if (it.userId != param("userId")) notFound("User ${param("userId")} not found", "UserNotFound") }

/** POST mobile/consumer/api/v1/plaid/userId/{userId}/purchaseId/{purchaseId}/institution {publicToken} */
fun linkPlaidInstitution(call: Call): Any = with(call) {
    ownUser()
    val purchase = ownPurchase()
    val token = body.str("publicToken")
    expect(!token.isNullOrEmpty(), "publicToken is required", "InvalidPlaidLink")
    purchase.fundsAccount = "plaid-${token!!.takeLast(4)}"
    ok(null)
}

/** POST mobile/consumer/api/v1/plaid/userId/{userId}/accounts: needs an institution linked first. */
fun linkPlaidAccounts(call: Call): Any = with(call) {
    val user = ownUser()
    if (state.purchasesOf(user).none { it.fundsAccount != null }) notFound("No institution linked", "InstitutionNotLinked")
    ok(null)
}

/** POST mobile/acquisition/api/v1/purchase/cancel: the purchase in progress, else the placed order still prepared. */
fun cancelPurchase(call: Call): Any = with(call) {
    val purchases = state.purchasesOf(requireUser())
    val purchase = purchases.firstOrNull { it.status == "orderInProgress" } ?: purchases.filter { it.status == "orderPlaced" }.maxByOrNull { it.orderedAt }
        ?: notFound("No purchase to cancel", "PurchaseNotFound")
    val cancellable = purchase.status == "orderInProgress" || stage(purchase) == 0
    if (cancellable) purchase.status = "cancelled"
    cancellable
}

/** POST mobile/mycars/api/v1/orderplaced/cancel: the placed order that orderplaced/details shows, while it is still prepared. */
fun cancelOrder(call: Call): Any = with(call) {
    val purchase = placedOrder()
    val cancellable = stage(purchase) == 0
    if (cancellable) purchase.status = "cancelled"
    cancellable
}

/** POST mobile/acquisition/api/v1/purchase/rollback: the placed order goes back into the purchase process, held 48 hours. */
fun rollbackPurchase(call: Call): Any = with(call) {
    val purchase = placedOrder()
    val editable = stage(purchase) == 0
    if (editable) {
        purchase.status = "orderInProgress"
        purchase.unlockAt = now().plusHours(48)
    }
    editable
}
