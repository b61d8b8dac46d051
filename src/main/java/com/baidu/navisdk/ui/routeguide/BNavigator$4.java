/*
 * Listens for notifications and, for type 1, applies the event as the map style mode, then calls a
 * BNavigator helper with true for event 2 or false for event 3.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4
  implements BNDayNightChangedObserver
{
  final BNavigator navigator;
  
  BNavigator$4(BNavigator navigator)
  {
    this.navigator = navigator;
  }
  
  @Override
  public void update(BNSubject subject, int type, int event, Object arg)
  {
    // Notifications of any other type are ignored, leaving the style mode unchanged.
    if (type == 1)
    {
      BNMapController.getInstance().setStyleMode(event);
      // Other event values still set the style mode but skip the helper call.
      if (2 == event) {
        BNavigator.access$3100(this.navigator, true);
      } else if (3 == event) {
        BNavigator.access$3100(this.navigator, false);
      }
    }
  }
}
