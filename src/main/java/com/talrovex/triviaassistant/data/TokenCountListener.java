/*
 * Receiver of each token count pushed out by UserDataManager.notifyTokenCount.
 */
package com.talrovex.triviaassistant.data;

public interface TokenCountListener {

    void onTokenCountChanged(long count);

}
