/*
 * Runs each command at once on the calling thread; its exceptions reach the caller.
 */
package com.talrovex.triviaassistant.util.executor;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

  @Override
  public final void execute(Runnable command) {
    command.run();
  }
}
