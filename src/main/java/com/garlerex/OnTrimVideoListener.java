/*
 * Callbacks for a trim job: started, result Uri, cancellation or error message.
 */
package com.garlerex;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(Uri uri);
    void cancelAction();
    void onError(String message);
    void onTrimStarted();

}
