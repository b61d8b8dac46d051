package com.telralin.util;

/**
 * Marks the API address set handed to ApiClient.getHost; the address itself is the text that
 * PPApplication.getURLs() keeps for the current city.
 */
public class URLs {
}
