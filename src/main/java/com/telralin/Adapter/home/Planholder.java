/*
 * Caches a MaintenanceAdapter row's title, content and price views.
 */
package com.telralin.Adapter.home;

import android.widget.TextView;

class Planholder {
	TextView plantitletv, plancontenttv, planpricetv;
}
