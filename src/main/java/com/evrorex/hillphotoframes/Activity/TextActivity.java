/*
 * Collects a line of text, a colour from a row of swatches and a typeface from a spinner,
 * previewing both on the input field as they change. The choices stay in fields until Done, which
 * copies them to the shared ConnectivityHelper.textColor and textTypeface and returns the text to
 * the caller.
 */
package com.evrorex.hillphotoframes.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;

/**
 * Asks for a line of text, its colour and one of the built-in typefaces. Done answers RESULT_OK
 * with the text in extra "TADA" and the look in ConnectivityHelper.textColor / textTypeface.
 */
public class TextActivity extends AppCompatActivity {

    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    /**
     * TYPEFACE_NAMES and TYPEFACES are parallel: the spinner shows the names and its position
     * indexes TYPEFACES, so both must keep the same length and order.
     */
    static final String[] TYPEFACE_NAMES = {"Default", "Sans serif", "Serif", "Monospace", "Bold"};
    static final Typeface[] TYPEFACES = {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
    private EditText textInput;
    /**
     * These defaults equal the first entries, so Done with no choice made gives white in the
     * default typeface.
     */
    private int color = COLORS[0];
    private Typeface typeface = TYPEFACES[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setTitle("Add Text");
        textInput = findViewById(R.id.text_input);
        textInput.setTextColor(color);

        LinearLayout colorsLayout = findViewById(R.id.colors_lay);
        for (final int swatchColor : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(swatchColor);
            // Zero width with weight 1 splits the row equally among the seven swatches.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            colorsLayout.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // swatchColor is the loop's final variable, so each listener keeps its own
                    // colour.
                    color = swatchColor;
                    textInput.setTextColor(color);
                }
            });
        }

        Spinner typefaceSpinner = findViewById(R.id.typeface_spinner);
        typefaceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, TYPEFACE_NAMES));
        typefaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter over TYPEFACE_NAMES, so it is a valid index into
                // TYPEFACES.
                typeface = TYPEFACES[position];
                textInput.setTypeface(typeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The look travels through ConnectivityHelper while the text rides in the result
                // intent, so the caller reads both after RESULT_OK.
                ConnectivityHelper.textColor = color;
                ConnectivityHelper.textTypeface = typeface;
                // An empty field still answers RESULT_OK, with an empty string.
                setResult(RESULT_OK, new Intent().putExtra("TADA", textInput.getText().toString()));
                finish();
            }
        });
    }
}
