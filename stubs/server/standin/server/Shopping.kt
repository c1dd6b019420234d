// The stand-in server's shopping endpoints (see StandInServer.kt): inventory search with filters,
// sorts and pages, facets and suggested filters, keyword suggestions, favourites, vehicle details,
// lifestyles, discount eligibility, the soonest delivery for a location and the sell/trade page.
package standin.server

import com.google.gson.JsonObject
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.pow

/** A filter value and an option's key compare alike: "Pickup Truck", "pickup truck" and "pickuptruck". */
fun key(value: String) = value.lowercase().filter { it.isLetterOrDigit() }

fun Call.imageUrl(vararg path: Any) = state.baseUrl + "images/" + path.joinToString("/")

/** Where the shopper is: the request's location, else the place their IP address maps to. */
fun Call.shopperPlace(location: JsonObject?): Place =
    state.place(location?.str("zip5") ?: location?.str("zip")) ?: state.placeForIp(remoteAddress)

fun Call.restricted(place: Place) = place.state in state.discountRestrictedStates

fun drivingMiles(from: Place, to: Place) = Math.round(miles(from.lat, from.lng, to.lat, to.lng) * 1.2).toInt()
fun transferDays(drivingMiles: Int) = 1 + ceil(drivingMiles / 400.0).toInt()
fun deliveryFee(drivingMiles: Int) = if (drivingMiles <= 100) 0 else minOf(990, drivingMiles / 10 * 5)

/** Monthly payment of [principal] over [term] months at [apr] percent. */
fun monthly(principal: Double, apr: Double, term: Int): Double {
    val rate = apr / 100 / 12
    return if (principal <= 0) 0.0 else principal * rate / (1 - (1 + rate).pow(-term))
}

/** Financing terms: the shopper's own policy after a soft pull, else the advertised ones; the APR sent as the fraction the app reads. */
fun Call.financing(vehicle: Vehicle, downPayment: Int? = null): Map<String, Any> {
    val policy = user?.let { financePolicy(it) }
    val apr = policy?.get("startApr") as Double? ?: 0.089
    val term = policy?.get("maxTerm") as Int? ?: 72
    val down = downPayment ?: (vehicle.price / 10 / 100 * 100)
    return mapOf("term" to term, "downPayment" to down, "monthlyPayment" to Math.round(monthly((vehicle.price - down).toDouble(), apr * 100, term)).toInt(), "apr" to apr)
}

fun Call.vehicleJson(vehicle: Vehicle, place: Place): Map<String, Any?> {
    val miles = drivingMiles(state.place(vehicle.zip)!!, place)
    val discounts = if (restricted(place)) emptyList() else vehicle.discounts
    val tags = state.tags.filter { it.tagId in vehicle.tagIds }.sortedBy { it.sortOrder }
    return mapOf(
        "isLocked" to state.isLocked(vehicle), "favorited" to (vehicle.stockNumber in state.favoritesFor(this)),
        "stockNumber" to vehicle.stockNumber, "vehicleId" to vehicle.vehicleId, "year" to vehicle.year, "make" to vehicle.make,
        "model" to vehicle.model, "trim" to vehicle.trim, "mileage" to vehicle.mileage, "image" to imageUrl(vehicle.vehicleId, "1.jpg"),
        "price" to vehicle.price, "deliveryFee" to deliveryFee(miles), "earliestDelivery" to iso(now().plusDays(transferDays(miles)).withTime(14, 0, 0, 0)),
        "type" to vehicle.type, "vehicleTags" to tags.filter { it.tagCategoryId == 1 }.map { it.tagKey },
        "tags" to tags.filter { it.tagCategoryId == 1 }, "financing" to financing(vehicle),
        "discounts" to discounts.map { mapOf("id" to it.id, "type" to it.type, "description" to it.description, "amount" to it.amount) },
        "hasBlackFridayDiscount" to discounts.any { it.type == "CyberMondayDeal" }, "totalDiscount" to discounts.sumOf { it.amount },
        "discountedPrice" to vehicle.price - discounts.sumOf { it.amount })
}

// The option lists a search can filter on, by the name the request and the facets use.
private val optionFilters: Map<String, (Vehicle) -> List<String>> = linkedMapOf(
    "features" to { v -> v.features }, "fuelTypes" to { v -> listOf(v.fuelType) }, "bodyStyles" to { v -> listOf(v.bodyStyle) },
    "driveTypes" to { v -> listOf(v.driveType) }, "transmissions" to { v -> listOf(v.transmission) },
    "exteriorColors" to { v -> listOf(v.exteriorColor) }, "interiorColors" to { v -> listOf(v.interiorColor) },
    "cylinderCounts" to { v -> if (v.cylinders > 0) listOf("${v.cylinders} Cylinder") else emptyList() })
private val rangeFilters: Map<String, (Vehicle) -> Int> = linkedMapOf(
    "mpg" to { v -> (v.mpgCity + v.mpgHighway) / 2 }, "year" to { v -> v.year }, "price" to { v -> v.price }, "mileage" to { v -> v.mileage })

/** One test per filter dimension that the request sets, so facets can leave their own dimension out. */
fun Call.predicates(filters: JsonObject?, place: Place): Map<String, (Vehicle) -> Boolean> {
    val f = filters ?: return emptyMap()
    val tests = linkedMapOf<String, (Vehicle) -> Boolean>()
    f.arr("makes")?.takeIf { it.size() > 0 }?.let { makes ->
        val models = makes.map { it.asJsonObject }.associate { key(it.str("name") ?: "") to (it.strings("models") ?: emptyList()).map(::key) }
        tests["makes"] = { v -> models[key(v.make)]?.let { it.isEmpty() || key(v.model) in it } == true }
    }
    optionFilters.forEach { (name, values) ->
        f.strings(name)?.takeIf { it.isNotEmpty() }?.map(::key)?.let { wanted -> tests[name] = { v -> values(v).any { key(it) in wanted } } }
    }
    rangeFilters.forEach { (name, value) ->
        f.obj(name)?.let { range -> tests[name] = { v -> value(v) in (range.int("min") ?: Int.MIN_VALUE)..(range.int("max") ?: Int.MAX_VALUE) } }
    }
    f.obj("finance")?.let { finance ->
        val down = finance.int("downPayment")
        val maxMonthly = finance.int("monthlyPayment")
        tests["finance"] = { v -> (down == null || down <= v.price) && (maxMonthly == null || financing(v, down)["monthlyPayment"] as Int <= maxMonthly) }
    }
    if (f.bool("isFreeDelivery") == true) tests["isFreeDelivery"] = { v -> deliveryFee(drivingMiles(state.place(v.zip)!!, place)) == 0 }
    f.str("keywords")?.takeIf { it.isNotBlank() }?.let { keywords -> tests["keywords"] = { v -> matchesWords(v, keywords) } }
    f.arr("tagIds")?.takeIf { it.size() > 0 }?.map { it.asInt }?.let { ids -> tests["tagIds"] = { v -> v.tagIds.any { it in ids } } }
    return tests
}

/** Every word of the query starts a word of the vehicle's description. */
fun matchesWords(vehicle: Vehicle, query: String): Boolean {
    val words = (listOf(vehicle.year.toString(), vehicle.make, vehicle.model, vehicle.trim, vehicle.bodyStyle, vehicle.exteriorColor,
        vehicle.fuelType, vehicle.driveType) + vehicle.features).flatMap { it.lowercase().split(' ', '-') }
    return query.lowercase().split(' ').filter { it.isNotBlank() }.all { word -> words.any { it.startsWith(word) } }
}

fun Call.matching(tests: Map<String, (Vehicle) -> Boolean>, except: String? = null) =
    state.inventory().filter { v -> tests.all { (name, test) -> name == except || test(v) } }

private val sorts: Map<String, Comparator<Vehicle>> = mapOf(
    "NEWESTINVENTORY" to compareBy { it.listedDaysAgo }, "HIGHESTPRICE" to compareByDescending { it.price },
    "LOWESTPRICE" to compareBy { it.price }, "LOWESTMILEAGE" to compareBy { it.mileage },
    "MAKEANDMODEL" to compareBy({ it.make }, { it.model }), "NEWESTYEAR" to compareByDescending { it.year })

/** POST mobile/search/api/v4/inventory */
fun search(call: Call): Any = with(call) {
    val place = shopperPlace(body.obj("location"))
    val found = matching(predicates(body.obj("filters"), place))
        .sortedWith(sorts[body.str("sortBy")?.uppercase()?.replace(" ", "")] ?: compareByDescending { it.popularity })
    val pagination = body.obj("pagination")
    val (vehicles, paging) = page(found, pagination?.int("page") ?: 1, pagination?.int("pageSize") ?: 20)
    ok(mapOf("inventory" to mapOf("pagination" to paging + ("totalInventory" to state.inventory().size), "vehicles" to vehicles.map { vehicleJson(it, place) }),
        "searchRequestId" to UUID.randomUUID().toString(), "isDiscountRestrictedState" to restricted(place)))
}

/** POST mobile/search/api/v3/suggested/filters: narrowings of the current search that still find vehicles. */
fun suggestedFilters(call: Call): Any = with(call) {
    val place = shopperPlace(body.obj("location"))
    val filters = body.obj("filters") ?: JsonObject()
    val tests = predicates(filters, place)
    val candidates = state.inventory().flatMap { v ->
        listOf(v.make to mapOf("makes" to listOf(mapOf("name" to v.make, "models" to emptyList<String>()))),
            v.bodyStyle to mapOf("bodyStyles" to listOf(v.bodyStyle)), v.fuelType to mapOf("fuelTypes" to listOf(v.fuelType)),
            v.driveType to mapOf("driveTypes" to listOf(v.driveType)))
    }.distinct() + ("Free delivery" to mapOf("isFreeDelivery" to true))
    val total = matching(tests).size
    ok(candidates.filter { (_, extra) -> extra.keys.none { filters.value(it) != null } }.mapNotNull { (name, extra) ->
        val narrowed = filters.deepCopy().apply { StandInServer.gson.toJsonTree(extra).asJsonObject.entrySet().forEach { add(it.key, it.value) } }
        val count = matching(predicates(narrowed, place)).size
        if (count == 0 || count == total) null else mapOf("name" to name, "filters" to extra, "count" to count)
    }.sortedByDescending { it["count"] as Int }.take(6))
}

/** POST mobile/search/api/v4/inventory/selected: every filter option with its availability and selection. */
fun facets(call: Call): Any = with(call) {
    val place = shopperPlace(body.obj("location"))
    val filters = body.obj("filters") ?: JsonObject()
    val tests = predicates(filters, place)
    val all = state.inventory()
    fun available(dimension: String, test: (Vehicle) -> Boolean) = matching(tests, except = dimension).any(test)
    val selectedMakes = filters.arr("makes")?.map { it.asJsonObject }?.associate { key(it.str("name") ?: "") to (it.strings("models") ?: emptyList()).map(::key) } ?: emptyMap()
    val makes = all.groupBy { it.make }.toSortedMap().map { (make, vehicles) ->
        mapOf("name" to make, "icon" to imageUrl("makes", "${key(make)}.png"), "models" to vehicles.map { it.model }.distinct().sorted().map { model ->
            option(model, available("makes") { it.make == make && it.model == model },
                selectedMakes[key(make)]?.let { it.isEmpty() || key(model) in it } == true)
        })
    }
    val options = optionFilters.keys.filter { it != "interiorColors" }.associateWith { name ->
        val wanted = filters.strings(name)?.map(::key) ?: emptyList()
        all.flatMap { optionFilters.getValue(name)(it) }.distinct().sorted().map { value ->
            option(value, available(name) { key(value) in optionFilters.getValue(name)(it).map(::key) }, key(value) in wanted)
        }
    }
    val ranges = rangeFilters.mapValues { (name, value) -> range(all.map(value), filters.obj(name)?.int("min"), filters.obj(name)?.int("max"), filters.obj(name)?.bool("isManualChange")) }
    val finance = filters.obj("finance")
    val payments = all.map { financing(it)["monthlyPayment"] as Int }
    ok(options + ranges + mapOf(
        "totalMatchedInventory" to matching(tests).size, "makes" to makes,
        "monthlyPayment" to range(payments, null, finance?.int("monthlyPayment"), finance?.bool("isMonthlyPaymentManualChange")),
        "downPayment" to range(listOf(0, all.maxOf { it.price } / 2 / 500 * 500), null, finance?.int("downPayment"), finance?.bool("isDownPaymentManualChange")),
        "isFreeDelivery" to option("Free delivery", available("isFreeDelivery") { deliveryFee(drivingMiles(state.place(it.zip)!!, place)) == 0 }, filters.bool("isFreeDelivery") == true),
        "keywords" to filters.str("keywords")?.split(' ')?.filter { it.isNotBlank() }))
}

private fun option(name: String, available: Boolean, selected: Boolean) =
    mapOf("name" to name, "key" to key(name), "isAvailable" to available, "isSelected" to selected)

private fun range(values: List<Int>, selectedMin: Int?, selectedMax: Int?, manual: Boolean?): Map<String, Any> {
    val min = values.minOrNull() ?: 0
    val max = values.maxOrNull() ?: 0
    return mapOf("min" to min, "max" to max, "selectedMin" to (selectedMin ?: min).coerceIn(min, max),
        "selectedMax" to (selectedMax ?: max).coerceIn(min, max), "isManualChange" to (manual ?: false))
}

/** POST mobile/search/api/v3/suggested/keywords: phrases from the inventory that the query begins. */
fun keywordSuggestions(call: Call): Any = with(call) {
    val query = body.str("query")?.trim()?.lowercase() ?: ""
    val phrases = state.inventory().flatMap { listOf(it.make, "${it.make} ${it.model}", "${it.year} ${it.make} ${it.model}", it.bodyStyle, "${it.make} ${it.model} ${it.trim}") }.distinct()
    val words = query.split(' ').filter { it.isNotBlank() }
    val found = if (words.isEmpty()) emptyList() else phrases.filter { phrase ->
        val phraseWords = phrase.lowercase().split(' ')
        words.all { word -> phraseWords.any { it.startsWith(word) } }
    }
    ok(mapOf("suggestions" to found.sortedWith(compareBy({ !it.lowercase().startsWith(query) }, { it.length })).take(8)))
}

private fun Call.favoriteVehicle(): Vehicle {
    val stockNumber = body.str("stockNumber")?.toIntOrNull() ?: throw HttpError(400, "stockNumber is required", "BadRequest")
    return state.vehicle(stockNumber)?.takeIf { it in state.inventory() } ?: notFound("Vehicle $stockNumber not found", "VehicleNotFound")
}

/** POST mobile/search/api/v3/favorite/add/{ipaddress|zip5} */
fun addFavorite(call: Call): Any = with(call) {
    val vehicle = favoriteVehicle()
    state.favoritesFor(this).let { if (vehicle.stockNumber !in it) it += vehicle.stockNumber }
    ok(vehicleJson(vehicle, shopperPlace(body)))
}

/** DELETE mobile/search/api/v3/favorite/remove/{ipaddress|zip5} */
fun removeFavorite(call: Call): Any = with(call) {
    val vehicle = favoriteVehicle()
    state.favoritesFor(this).remove(vehicle.stockNumber)
    ok(vehicleJson(vehicle, shopperPlace(body)))
}

/** GET mobile/search/api/v3/favorites/ipaddress and favorites/zip5/{zip5} */
fun favorites(call: Call): Any = with(call) {
    val place = state.place(params["zip5"]) ?: state.placeForIp(remoteAddress)
    ok(mapOf("inventory" to state.favoritesFor(this).mapNotNull { state.vehicle(it) }.filter { it in state.inventory() }.map { vehicleJson(it, place) }))
}

/** GET mobile/search/api/v2/vehicledetails/vehicleId/{vehicleId}/stateAbbreviation/{state} */
fun vehicleDetails(call: Call): Any = with(call) {
    val vehicle = state.vehicles.firstOrNull { it.vehicleId.toString() == param("vehicleId") } ?: notFound("Vehicle ${param("vehicleId")} not found", "VehicleNotFound")
    val stateCode = param("state").uppercase()
    expect(stateCode.length == 2 && stateCode.all { it.isLetter() }, "stateAbbreviation must be two letters")
    val discounts = if (stateCode in state.discountRestrictedStates) emptyList() else vehicle.discounts
    val factoryMonths = maxOf(0, 36 - org.joda.time.Months.monthsBetween(org.joda.time.DateTime(vehicle.year, 1, 1, 0, 0), now()).months)
    val header = mapOf(
        "vehicleId" to vehicle.vehicleId.toString(), "year" to vehicle.year.toString(), "make" to vehicle.make, "model" to vehicle.model,
        "trim" to vehicle.trim, "bodyType" to vehicle.bodyStyle, "price" to vehicle.price, "mileage" to vehicle.mileage, "type" to vehicle.type,
        "lockType" to if (state.purchaseOf(vehicle) != null) "purchase" else "none",
        "discounts" to discounts.map { mapOf("id" to it.id, "type" to it.type, "description" to it.description, "amount" to it.amount) },
        "hasBlackFridayDiscount" to discounts.any { it.type == "CyberMondayDeal" }, "totalDiscount" to discounts.sumOf { it.amount },
        "discountedPrice" to vehicle.price - discounts.sumOf { it.amount },
        "gallery" to mapOf("images" to (1..4).map { imageUrl(vehicle.vehicleId, "$it.jpg") }, "hotspots" to vehicle.features.take(2).map {
            mapOf("type" to "feature", "title" to it, "description" to "$it<br/>", "url" to imageUrl(vehicle.vehicleId, "${key(it)}.jpg"))
        }),
        "kbbValue" to Math.round(vehicle.price * 1.06 / 10) * 10, "fairMarketValue" to Math.round(vehicle.price * 1.03 / 10) * 10,
        "marketValueLoadedDateTime" to phx(now().minusDays(1).withTime(6, 0, 0, 0)))
    val basics = mapOf(
        "mpgCity" to vehicle.mpgCity, "mpgHighway" to vehicle.mpgHighway, "engineDescription" to vehicle.engine, "exteriorColor" to vehicle.exteriorColor,
        "interiorColor" to vehicle.interiorColor, "transmission" to vehicle.transmission, "doors" to vehicle.doors, "seating" to vehicle.seating,
        "vin" to vehicle.vin, "stockNumber" to vehicle.stockNumber, "windowStickerUrl" to imageUrl(vehicle.vehicleId, "window-sticker.pdf"),
        "poseData" to mapOf("installedPackages" to vehicle.packages, "installedOptions" to vehicle.packages.flatMap { it.options },
            "standardEquipment" to listOf(vehicle.engine, "${vehicle.driveType} drive", "${vehicle.transmission} transmission")))
    ok(mapOf("header" to header,
        "highlights" to state.tags.filter { it.tagId in vehicle.tagIds && it.tagCategoryId == 2 }.map { mapOf("tagKey" to it.tagKey, "tagName" to it.tagName, "tagDescription" to it.tagDescription) },
        "details" to mapOf("basics" to basics, "features" to listOf(mapOf("label" to "Features", "feature" to vehicle.features.map { mapOf("displayName" to it) })),
            "warranty" to mapOf("remainingWarrantyMonths" to factoryMonths, "remainingWarrantyMiles" to maxOf(0, 36000 - vehicle.mileage))),
        "isDiscountRestrictedState" to (stateCode in state.discountRestrictedStates)))
}

/** GET mobile/search/api/v1/lifestyles: each card with how many vehicles its filters find now. */
fun lifestyles(call: Call): Any = with(call) {
    val place = state.placeForIp(remoteAddress)
    ok(state.lifestyles.map { card ->
        card.deepCopy().apply {
            addProperty("imageUrl", imageUrl("lifestyles", "${card.str("image")}.png"))
            addProperty("count", matching(predicates(card.obj("filters"), place)).size)
        }
    })
}

/** GET mobile/search/api/v1/discount/eligibility/zip5/{zip5} and .../ipaddress */
fun discountEligibility(call: Call): Any = with(call) {
    val zip = params["zip5"]
    expect(zip == null || (zip.length == 5 && zip.all { it.isDigit() }), "zip5 must be five digits")
    val restricted = (zip?.let { state.place(it) } ?: if (zip == null) state.placeForIp(remoteAddress) else null)?.let { restricted(it) } ?: false
    val types = if (restricted) emptyList() else state.inventory().flatMap { it.discounts }.map { it.type }.distinct()
    ok(mapOf("hasDiscounts" to types.isNotEmpty(), "isDiscountRestrictedState" to restricted,
        "hasBlackFridayDiscount" to ("CyberMondayDeal" in types), "discountTypes" to types))
}

/** POST .../soonesttransfer/ipaddress, GET .../latitude/{latitude}/longitude/{longitude}, GET .../zip5/{zip} */
fun soonestTransfer(call: Call): Any = with(call) {
    val zip = params["zip"]
    expect(zip == null || (zip.length == 5 && zip.all { it.isDigit() }), "zip must be five digits")
    val place = when {
        zip != null -> state.place(zip)
        params.containsKey("latitude") -> state.nearest(param("latitude").toDoubleOrNull() ?: throw HttpError(400, "Bad latitude"),
            param("longitude").toDoubleOrNull() ?: throw HttpError(400, "Bad longitude"))
        else -> state.placeForIp(remoteAddress)
    } ?: return@with ok(mapOf("locationInfo" to mapOf("zip" to zip, "zip5" to zip), "transferInfo" to null, "hasTransferInfo" to false))
    val hub = state.inventory().map { state.place(it.zip)!! }.distinct().minByOrNull { drivingMiles(it, place) }
        ?: return@with ok(mapOf("locationInfo" to locationInfo(place), "hasTransferInfo" to false))
    val miles = drivingMiles(hub, place)
    fun transfer(days: Int, what: String) = mapOf("route" to mapOf("locationCity" to hub.city, "locationState" to hub.state, "drivingMiles" to miles),
        "utcDateTime" to iso(now().plusDays(days).withTime(9, 0, 0, 0)), "description" to "$what as soon as ${now().plusDays(days).text("EEE, MMM d")}")
    ok(mapOf("locationInfo" to locationInfo(place), "hasTransferInfo" to true, "transferInfo" to mapOf(
        "delivery" to transfer(transferDays(miles), "Delivery"),
        "pickup" to if (miles <= 100) transfer(transferDays(miles) - 1, "Pickup") else null,
        "directDelivery" to if (miles <= 25) transfer(1, "Direct delivery") else null)))
}

fun locationInfo(place: Place) = mapOf("state" to place.state, "city" to place.city, "zip" to place.zip, "zip5" to place.zip)

/**
 * GET sellyourcar: the sell/trade tab's web page. It asks the app for the user's access token
 * (BrivolioCredentials.requestCredentials) and shows whether the app's updateCredentials(token) call came.
 */
fun sellTradePage(call: Call): Any = with(call) {
    Page("""<!DOCTYPE html>
<html><head><meta name="viewport" content="width=device-width"><title>Sell or trade your car</title></head>
<body><h1>Sell or trade your car</h1>
<p>Get an offer for your car, or trade it in toward one of our ${state.inventory().size} cars.</p>
<p id="credentials">Waiting for your sign-in from the app.</p>
<p><a href="${state.baseUrl}account/login">Sign in</a></p>
<script>
window.__cvMobile = { updateCredentials: function (token) {
  document.getElementById("credentials").textContent = token ? "Signed in: the app sent your access token." : "Not signed in: the app sent no access token."
} };
if (window.BrivolioCredentials) BrivolioCredentials.requestCredentials();
</script></body></html>
""")
}
