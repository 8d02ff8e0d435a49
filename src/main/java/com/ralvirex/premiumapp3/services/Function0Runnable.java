package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.utils.Timer;

import kotlin.jvm.functions.Function0;

/** Runnable that hands a stored function to one of several static handlers selected by index. */
public final class Function0Runnable implements Runnable {
  public final int index;
  public final Function0 function;

  /**
   * The arguments are function then index. The stored function is handed on unchanged to whichever
   * handler is selected.
   */
  public Function0Runnable(Function0 function, int index) {
    this.index = index;
    this.function = function;
  }

  @Override
  public final void run() {
    // 0 and 1 go to ServiceController. Any other index falls through to Timer.
    switch (index) {
      case 0:
        ServiceController.runCallback(function);
        return;
      case 1:
        ServiceController.runPendingCallback(function);
        return;
      default:
        Timer.invokeCallback(function);
        return;
    }
  }
}
