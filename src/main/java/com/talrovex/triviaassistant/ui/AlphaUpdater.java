/*
 * Runnable that sets the head view's alpha from its opaque flag: 1 when opaque, 0.08 otherwise.
 */
package com.talrovex.triviaassistant.ui;

final class AlphaUpdater implements Runnable {

  private final FloatingSearchHead controller;

  @Override
  public final void run() {
    if (controller.opaque) {
      controller.view.setAlpha(1f);
    } else {
      controller.view.setAlpha(0.08f);
    }
  }

  AlphaUpdater(FloatingSearchHead controller) {
    this.controller = controller;
  }
}
