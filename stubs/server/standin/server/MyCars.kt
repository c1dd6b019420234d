// The stand-in server's endpoints after a purchase (see StandInServer.kt): the signed-in user's
// purchases with fulfillment, warranties, recalls and loan summary; registration and seven-day
// guarantee status; the hauler's position and the delivery advocate; and the plain stand-in for
// Google's geocoding and distance matrix.
package standin.server

import org.joda.time.DateTime
import org.joda.time.Days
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
            "isClosed" to false, "closedDateTime" to iso(sale.plusYears(2)), "closedBy" to "", "dontDrive" to false, "stopSale" to false, "isSellable" to true)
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

/** GET mobile/mycars/api/v3/purchases */
fun myPurchases(call: Call): Any = with(call) { ok(state.purchasesOf(requireUser()).map { purchaseJson(it) }) }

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
    val address = query["address"]
    if (address.isNullOrBlank()) return@with mapOf("status" to "INVALID_REQUEST", "results" to emptyList<Any>())
    val place = locate(address) ?: return@with mapOf("status" to "ZERO_RESULTS", "results" to emptyList<Any>())
    mapOf("status" to "OK", "results" to listOf(mapOf("formatted_address" to "${place.city}, ${place.state} ${place.zip}",
        "geometry" to mapOf("location" to mapOf("lat" to place.lat, "lng" to place.lng)))))
}

/** GET maps/api/distancematrix/json?origins=&destinations=&units=&departure_time=&key= (driving at 50 mph) */
fun distanceMatrix(call: Call): Any = with(call) {
    val origins = query["origins"]?.split('|')
    val destinations = query["destinations"]?.split('|')
    if (origins == null || destinations == null) return@with mapOf("status" to "INVALID_REQUEST", "rows" to emptyList<Any>())
    mapOf("status" to "OK", "rows" to origins.map { origin ->
        mapOf("elements" to destinations.map { destination ->
            val from = locate(origin)
            val to = locate(destination)
            if (from == null || to == null) mapOf("status" to "NOT_FOUND")
            else {
                val meters = Math.round(miles(from.lat, from.lng, to.lat, to.lng) * 1.2 * 1609.344).toInt()
                mapOf("status" to "OK", "distance" to mapOf("value" to meters, "text" to "%.1f mi".format(Locale.US, meters / 1609.344)),
                    "duration" to mapOf("value" to meters / 22, "text" to "${meters / 22 / 60} mins"))
            }
        })
    })
}
