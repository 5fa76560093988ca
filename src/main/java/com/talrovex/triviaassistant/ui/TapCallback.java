/*
 * Runnable that calls the head's listener when run; FloatingSearchHead posts one per accepted tap.
 */
package com.talrovex.triviaassistant.ui;

final class TapCallback implements Runnable {

  private final FloatingSearchHead controller;

  @Override
  public final void run() {
    controller.listener.onTap();
  }

  TapCallback(FloatingSearchHead controller) {
    this.controller = controller;
  }
}
