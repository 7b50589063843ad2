/*
 * Loads the bundled readme.txt asset and shows its text in the layout's text view when the
 * activity is created.
 */
package org.lormerex.autojspro.plugin.mlkit.ocr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView textView = findViewById(R.id.text);
        try (InputStream is = getAssets().open("readme.txt")) {
            byte[] content = new byte[is.available()];
            is.read(content);
            // The bytes are decoded with the platform default charset.
            textView.setText(new String(content));
        } catch (IOException e) {
            // If the asset cannot be opened or read, the text view is left with whatever the
            // layout gave it.
            e.printStackTrace();
        }
    }

}
