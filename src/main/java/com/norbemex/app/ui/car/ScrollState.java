/*
 * Names a scroll direction as one of two values: up or down.
 */
package com.norbemex.app.ui.car;

enum ScrollState {
    UP, DOWN
}
