/*
 * An Android activity whose creation only runs the base Activity setup, setting no layout or view.
 */
package jswl.tplay.com.cleanapp;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void noOp() {
    }
}
