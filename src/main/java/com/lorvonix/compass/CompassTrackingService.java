package com.lorvonix.compass;

import compass.CompassService;

/**
 * The app's compass service, named by the string resource serviceClassName.
 */
public class CompassTrackingService extends CompassService {
}
