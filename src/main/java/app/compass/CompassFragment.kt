/*
 * Shows a compass screen that binds to CompassService while the fragment is resumed, and redraws
 * heading, target, location and address views from the service's callbacks. onResume binds the
 * service. The connector's onServiceConnected then registers this fragment as a CompassListener,
 * rebuilds the toolbar menu and paints the service's current state, after which callbacks such as
 * onHeadingChanged and onLocationChanged feed showDirection, showLocation and showAddress. onPause
 * removes the listener and unbinds. The nullable view fields are filled in bindViews from
 * onViewCreated, and settings is created in onCreate, so both must exist before any show method
 * dereferences them with !!.
 */
package app.compass

import resources.Drawables
import resources.Ids
import resources.Menus
import resources.Plurals
import resources.Strings
import resources.Styles
import sharedresources.AltDrawables
import base.BaseFragment
import speed.SpeedFormatter
import direction.DirectionMath
import format.AngleFormatter
import settings.DisplaySettings
import compass.CompassListener
import compass.CompassService
import compass.CompassServiceConnector
import permissions.LocationPermissions
import format.AddressFormatter
import format.LocationFormatter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * A [BaseFragment] that renders the main compass screen.
 *
 *
 * It displays the current compass heading and location details, and listens to the
 * compass service to report updates on the screen.
 *
 * @see Toolbar
 */
class CompassFragment : BaseFragment(), CompassListener, Toolbar.OnMenuItemClickListener {
    // region Views
    private var arrowImage: ImageView? = null
    private var headingText: TextView? = null
    private var cardinalText: TextView? = null
    private var pitchText: TextView? = null
    private var bearingText: TextView? = null
    private var kilometersText: TextView? = null
    private var milesText: TextView? = null
    private var feetText: TextView? = null
    private var locationText: TextView? = null
    private var targetHeadingText: TextView? = null
    private var targetCardinalText: TextView? = null
    private var targetKilometersText: TextView? = null
    private var targetMilesText: TextView? = null
    private var targetSignText: TextView? = null
    private var targetFeetText: TextView? = null
    private var speedText: TextView? = null
    private var speedUnitText: TextView? = null
    private var pitchValueText: TextView? = null
    /**
     * Declared as a TextView, but showDirection casts its layout params to
     * RelativeLayout.LayoutParams, so the layout must place this view directly inside a
     * RelativeLayout or the cast throws.
     */
    private var infoLayout: TextView? = null
    private var latitudeText: TextView? = null
    private var altitudeRow: TextView? = null
    private var longitudeText: TextView? = null
    private var altitudeLabel: TextView? = null
    private var altitudeText: TextView? = null
    private var altitudeAccuracyText: TextView? = null
    private var addressText: TextView? = null
    private var timeText: TextView? = null
    private var accuracyLabel: TextView? = null
    // endregion

    private var settings: DisplaySettings? = null

    /**
     * Inflates the compass menu and styles the toggle item from the service state. When the
     * service is not yet bound, as on the call from onCreateView (binding only starts in
     * onResume), the item keeps the icon and title from the menu resource. Inflating again into
     * the same toolbar adds the items a second time, which is why rebuildMenu clears the menu
     * first.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(Menus.compass)
        val item = toolbar.menu.findItem(Ids.toggleCompass)
        if (serviceConnection.isBound) {
            if (serviceConnection.service.isCompassAvailable) {
                item.setIcon(AltDrawables.compassActiveIcon)
                item.setTitle(Strings.compassActive)
            } else {
                item.setIcon(Drawables.compassInactiveIcon)
                item.setTitle(Strings.compassInactive)
            }
        }
        // Makes this fragment the click listener, so onMenuItemClick receives toggle clicks.
        toolbar.setOnMenuItemClickListener(this)
    }

    /**
     * Finds and sets the layouts for all the views.
     *
     * @param rootView the root view
     */
    private fun bindViews(rootView: View) {
        arrowImage = rootView.findViewById(Ids.arrowImage)
        headingText = rootView.findViewById(Ids.heading)
        cardinalText = rootView.findViewById(Ids.cardinal)
        pitchText = rootView.findViewById(Ids.pitch)
        bearingText = rootView.findViewById(Ids.bearing)
        kilometersText = rootView.findViewById(Ids.kilometers)
        milesText = rootView.findViewById(Ids.miles)
        feetText = rootView.findViewById(Ids.feet)
        locationText = rootView.findViewById(Ids.location)
        targetHeadingText = rootView.findViewById(Ids.targetHeading)
        targetCardinalText = rootView.findViewById(Ids.targetCardinal)
        targetKilometersText = rootView.findViewById(Ids.targetKilometers)
        targetMilesText = rootView.findViewById(Ids.targetMiles)
        targetSignText = rootView.findViewById(Ids.targetSign)
        targetFeetText = rootView.findViewById(Ids.targetFeet)
        speedText = rootView.findViewById(Ids.speed)
        speedUnitText = rootView.findViewById(Ids.speedUnit)
        pitchValueText = rootView.findViewById(Ids.pitchValue)
        infoLayout = rootView.findViewById(Ids.infoLayout)
        latitudeText = rootView.findViewById(Ids.latitude)
        altitudeRow = rootView.findViewById(Ids.altitudeRow)
        longitudeText = rootView.findViewById(Ids.longitude)
        altitudeLabel = rootView.findViewById(Ids.altitudeLabel)
        altitudeText = rootView.findViewById(Ids.altitude)
        altitudeAccuracyText = rootView.findViewById(Ids.altitudeAccuracy)
        addressText = rootView.findViewById(Ids.address)
        timeText = rootView.findViewById(Ids.time)
        accuracyLabel = rootView.findViewById(Ids.accuracyLabel)
        // Unit system 0 selects unit 0 and any other value selects 1, so a stored 2 still yields
        // unit 1. The same mapping is repeated wherever settings reach a formatter. This relies on
        // settings from onCreate, which runs before onViewCreated.
        speedUnitText!!.setText(
            SpeedFormatter.formatSpeedUnit(
                context,
                if (settings!!.unitSystem() == 0) 0 else 1))
        // The accuracy label text is chosen only here. showLocation later changes just its
        // visibility.
        if (settings!!.unitSystem() == 0) {
            accuracyLabel!!.setText(getString(Strings.metricAccuracyUnit))
        } else {
            accuracyLabel!!.setText(getString(Strings.imperialAccuracyUnit))
        }
    }

    /**
     * Removes this class as the compass listener.
     */
    private fun removeListener() {
        // Guarded because bindService connects asynchronously, so onPause may run before
        // onServiceConnected has added the listener.
        if (serviceConnection.isBound) {
            serviceConnection.service.removeListener(this)
        }
    }

    /**
     * Activate or deactivate the compass.
     *
     * @param item the clicked menu item
     */
    private fun toggleSensor(item: MenuItem) {
        // Sets the active state to the opposite of compass availability, so available true leads
        // to setActive(false). Nothing happens when unbound, and the menu is redrawn in
        // onActiveChanged rather than here.
        if (serviceConnection.isBound) {
            val service = serviceConnection.service
            service.setActive(!service.isCompassAvailable)
        }
    }

    /**
     * Binds address information to the appropriate view.
     *
     * @param addressList the addresses to bind
     */
    private fun showAddress(addressList: ArrayList<Address>?) {
        // Without location permission the supplied list is ignored and null is formatted instead,
        // so addresses are never shown without the permission.
        if (LocationPermissions.isGranted(context)) {
            addressText!!.setText(AddressFormatter.format(context, addressList))
        } else {
            addressText!!.setText(AddressFormatter.format(context, null))
        }
    }

    /**
     * Binds direction information to the appropriate views.
     *
     * @param azimuthDegrees      the heading of the compass
     * @param geomagneticInEarthFrame the geomagnetic field vector
     */
    private fun showDirection(
        azimuthDegrees: Float,
        geomagneticInEarthFrame: FloatArray?
    ) {
        // Maps the integer part of the azimuth onto a drawable level of 10000 per full turn,
        // negated, using integer division that truncates toward zero. For example, 90.7° becomes
        // 90, then -900000 / 360 = -2500, and 45° gives -1250.
        arrowImage!!.setImageLevel(-azimuthDegrees.toInt() * 10000 / 360)
        // Heading, cardinal, pitch and bearing texts are all derived from the same azimuth value
        // through AngleFormatter.
        headingText!!.setText(AngleFormatter.formatHeading(azimuthDegrees))
        cardinalText!!.setText(AngleFormatter.formatCardinal(azimuthDegrees))
        pitchText!!.setText(AngleFormatter.formatPitch(azimuthDegrees))
        bearingText!!.setText(AngleFormatter.formatBearing(azimuthDegrees))
        // Each distance line picks its plural form from the count that DirectionMath returns for
        // the azimuth.
        kilometersText!!.setText(
            requireContext().getResources()
                .getQuantityString(Plurals.kilometers, DirectionMath.kilometers(azimuthDegrees))
        )
        milesText!!.setText(
            requireContext().getResources()
                .getQuantityString(Plurals.miles, DirectionMath.miles(azimuthDegrees))
        )
        feetText!!.setText(
            requireContext().getResources()
                .getQuantityString(Plurals.feet, DirectionMath.feet(azimuthDegrees))
        )
        // The location is read from the service only when bound, so an unbound connection is
        // treated the same as having no location.
        val currentLocation: Location? =
            if (serviceConnection.isBound) serviceConnection.service.location else null
        locationText!!.setText(
            AngleFormatter.formatLocation(
                azimuthDegrees,
                currentLocation,
                requireContext().getString(Strings.locationPlaceholder)))
        // With no location, all six target views are hidden and infoLayout is anchored below
        // locationText, so its position no longer depends on the hidden views.
        if (currentLocation == null) {
            targetHeadingText!!.setVisibility(View.GONE)
            targetKilometersText!!.setVisibility(View.GONE)
            targetCardinalText!!.setVisibility(View.GONE)
            targetMilesText!!.setVisibility(View.GONE)
            targetSignText!!.setVisibility(View.GONE)
            targetFeetText!!.setVisibility(View.GONE)
            val layoutParams: RelativeLayout.LayoutParams =
                infoLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
            // addRule replaces any earlier BELOW anchor on these params, so each call flips the
            // anchor between locationText and targetSignText.
            layoutParams.addRule(RelativeLayout.BELOW, locationText!!.getId())
        } else {
            // bearingToTarget is recomputed with the same azimuth and location for each of the six
            // target views.
            targetHeadingText!!.setText(
                AngleFormatter.formatHeading(
                    DirectionMath.bearingToTarget(
                        azimuthDegrees,
                        currentLocation)))
            targetCardinalText!!.setText(
                AngleFormatter.formatCardinal(
                    DirectionMath.bearingToTarget(
                        azimuthDegrees,
                        currentLocation)))
            targetSignText!!.setText(
                AngleFormatter.formatBearing(
                    DirectionMath.bearingToTarget(
                        azimuthDegrees,
                        currentLocation)))
            targetKilometersText!!.setText(
                requireContext().getResources().getQuantityString(
                    Plurals.kilometers,
                    DirectionMath.kilometers(
                        DirectionMath.bearingToTarget(
                            azimuthDegrees,
                            currentLocation))))
            targetMilesText!!.setText(
                requireContext().getResources().getQuantityString(
                    Plurals.miles,
                    DirectionMath.miles(
                        DirectionMath.bearingToTarget(
                            azimuthDegrees,
                            currentLocation))))
            targetFeetText!!.setText(
                requireContext().getResources().getQuantityString(
                    Plurals.feet,
                    DirectionMath.feet(
                        DirectionMath.bearingToTarget(
                            azimuthDegrees,
                            currentLocation))))
            // The target views become visible only after their texts are set, and infoLayout is
            // then anchored below targetSignText.
            targetHeadingText!!.setVisibility(View.VISIBLE)
            targetKilometersText!!.setVisibility(View.VISIBLE)
            targetCardinalText!!.setVisibility(View.VISIBLE)
            targetMilesText!!.setVisibility(View.VISIBLE)
            targetSignText!!.setVisibility(View.VISIBLE)
            targetFeetText!!.setVisibility(View.VISIBLE)
            val layoutParams: RelativeLayout.LayoutParams =
                infoLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, targetSignText!!.getId())
        }
        // When no field vector is given, the pitch value keeps its previous text instead of being
        // cleared.
        if (geomagneticInEarthFrame != null) {
            pitchValueText!!.setText(
                DirectionMath.pitch(geomagneticInEarthFrame)
                    .toInt().toString())
        }
    }

    /**
     * Binds location information to the appropriate views.
     *
     * @param location the current location
     */
    private fun showLocation(location: Location?) {
        // Local copy of the possibly null fragment context, passed to the permission check and the
        // formatters.
        val context = context
        // Rows are filled only when a fix exists and permission is granted. Otherwise every row is
        // reset to its placeholder text, and the altitude, accuracy and speed-unit views are
        // hidden.
        if (location != null && LocationPermissions.isGranted(context)) {
            latitudeText!!.setText(
                LocationFormatter.formatLatitude(
                    context,
                    location,
                    settings!!.coordinateFormat()))
            longitudeText!!.setText(
                LocationFormatter.formatLongitude(
                    context,
                    location,
                    settings!!.coordinateFormat()))
            altitudeLabel!!.setVisibility(View.VISIBLE)
            altitudeRow!!.setVisibility(View.VISIBLE)
            // Altitude accuracy is shown only together with an altitude. Without one, the altitude
            // shows the not-available text and its accuracy view is hidden.
            if (location.hasAltitude()) {
                altitudeText!!.setText(
                    LocationFormatter.formatAltitude(
                        getContext(),
                        location,
                        if (settings!!.unitSystem() == 0) 0 else 1)
                )
                altitudeAccuracyText!!.setText(
                    LocationFormatter.formatAltitudeAccuracy(
                        context,
                        location,
                        if (settings!!.unitSystem() == 0) 0 else 1))
                altitudeAccuracyText!!.setVisibility(View.VISIBLE)
            } else {
                altitudeText!!.setText(getString(Strings.notAvailable))
                altitudeAccuracyText!!.setVisibility(View.GONE)
            }
            // The visibility of accuracyLabel and speedUnitText follows hasAccuracy and hasSpeed,
            // while their texts were set once in bindViews.
            if (location.hasAccuracy()) {
                accuracyLabel!!.setVisibility(View.VISIBLE)
            } else {
                accuracyLabel!!.setVisibility(View.GONE)
            }
            if (location.hasSpeed()) {
                speedUnitText!!.setVisibility(View.VISIBLE)
            } else {
                speedUnitText!!.setVisibility(View.GONE)
            }
            val timeString: String = context!!.getString(Strings.noTime)
            timeText!!.setText(
                LocationFormatter.formatTime(
                    getContext(),
                    location,
                    timeString,
                    if (settings!!.unitSystem() == 0) 0 else 1)
            )
            // Speed is passed as null when the fix has none, so such a fix reaches formatSpeed as
            // (context, null, no-speed text, unit).
            val speedInMeters: Float? =
                if (location.hasSpeed()) location.speed else null
            // The non-null call on context compiles because the earlier context!! smart-casts the
            // local value.
            val speedString: String = context.getString(Strings.noSpeed)
            speedText!!.setText(
                SpeedFormatter.formatSpeed(
                    context, speedInMeters, speedString, if (settings!!.unitSystem() == 0) 0 else 1)
            )
        } else {
            latitudeText!!.setText(getString(Strings.notAvailable))
            longitudeText!!.setText(getString(Strings.notAvailable))
            altitudeText!!.setText(getString(Strings.notAvailable))
            altitudeAccuracyText!!.setVisibility(View.GONE)
            accuracyLabel!!.setVisibility(View.GONE)
            speedUnitText!!.setVisibility(View.GONE)
            timeText!!.setText(getString(Strings.noTime))
            speedText!!.setText(getString(Strings.noSpeed))
            altitudeLabel!!.setVisibility(View.GONE)
            altitudeRow!!.setVisibility(View.GONE)
        }
    }

    /**
     * Clears the menu before setupToolbar so the items are not inflated twice. requireView throws
     * if no view exists, so this must only run while the view is alive.
     */
    private fun rebuildMenu() {
        val toolbar: Toolbar = requireView().findViewById<View>(Ids.toolbar) as Toolbar
        toolbar.menu.clear()
        setupToolbar(toolbar)
    }

    /**
     * Registers this fragment with the service when it connects and shows
     * the service's current state.
     *
     * @see CompassServiceConnector.onServiceConnected
     */
    private val serviceConnection: CompassServiceConnector = object : CompassServiceConnector() {
        // super runs first and the service is read afterwards. The fragment then registers as a
        // listener and repaints from the service's current state, so the screen is filled before
        // the first callback arrives. Direction is drawn only when both heading and sensor values
        // are non-null.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            super.onServiceConnected(name, service)
            val boundService = this.service
            boundService.addListener(this@CompassFragment)
            rebuildMenu()
            if (boundService.heading != null && boundService.sensorValues != null) {
                showDirection(boundService.heading, boundService.sensorValues)
            }
            showLocation(boundService.location)
            showAddress(boundService.recentLocations)
        }

        // Only delegates to the base class. The listener itself is removed in onPause.
        override fun onServiceDisconnected(name: ComponentName) {
            super.onServiceDisconnected(name)
        }
    }

    override fun onConnectionFailed() {
        // Do nothing
    }

    override fun onConnectionSuspended() {
        // Do nothing
    }

    /**
     * Both flags are ignored, and the location and address views are redrawn from the service's
     * stored state. serviceConnection.service is read here without an isBound check.
     */
    override fun onStateChanged(active: Boolean, hasCompass: Boolean) {
        val service = serviceConnection.service
        showLocation(service.location)
        showAddress(service.recentLocations)
    }

    /**
     * Starting the sensor clears the location rows and the address by passing null, which both
     * show methods treat as no data.
     */
    override fun onSensorStarted() {
        showLocation(null)
        showAddress(null)
    }

    override fun onHeadingChanged(
        azimuth: Float,
        geomagnetic: FloatArray
    ) {
        showDirection(azimuth, geomagnetic)
    }

    /**
     * Rebuilding the menu refreshes the toggle's icon and title after the active state changes,
     * for example after toggleSensor.
     */
    override fun onActiveChanged(active: Boolean) {
        rebuildMenu()
    }

    /**
     * Redraws the location and address from the service's stored state, the same way
     * onStateChanged does.
     */
    override fun onSensorStopped() {
        val service = serviceConnection.service
        showLocation(service.location)
        showAddress(service.recentLocations)
    }

    override fun onLocationsChanged(address: ArrayList<Address>) {
        showAddress(address)
    }

    /**
     * Theme and title resources are set before super.onCreate runs. settings is created after it
     * and before any view exists, so bindViews can dereference it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeResource(Styles.compassTheme)
        setTitleResource(Strings.compassTitle)
        super.onCreate(savedInstanceState)
        settings = DisplaySettings(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout comes from BaseFragment and must contain Ids.toolbar. The menu is set up
        // here, before the service is bound.
        val view: View = super.onCreateView(inflater, container, savedInstanceState)!!
        val toolbar: Toolbar = view.findViewById<View>(Ids.toolbar) as Toolbar
        setupToolbar(toolbar)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLocationChanged(location: Location) {
        showLocation(location)
    }

    /**
     * Returns false for every item, toggle included, so under the Toolbar listener contract the
     * click is reported as not handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.getItemId() == Ids.toggleCompass) {
            toggleSensor(item)
        }
        return false
    }

    /**
     * The listener is removed before unbinding so the service stops calling back before the
     * connection is dropped. Each pause pairs with the bind made in onResume.
     */
    override fun onPause() {
        super.onPause()
        removeListener()
        requireContext().unbindService(serviceConnection)
    }

    /**
     * Binding here and unbinding in onPause means updates arrive only while the fragment is
     * resumed. BIND_AUTO_CREATE creates the service if it is not running.
     */
    override fun onResume() {
        super.onResume()
        val intent: Intent = CompassService.createIntent(context)
        requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Views are looked up only after BaseFragment has created the view, and settings from onCreate
     * is already set at this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
}
