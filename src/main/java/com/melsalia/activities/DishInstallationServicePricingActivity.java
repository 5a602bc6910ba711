/*
 * Prices dish installation at 200 per unit with no discount: the count field recomputes the price
 * on every edit, an extra with the same key prefills it, and the continue button returns the count
 * and price as the activity result.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalia.R;

public class DishInstallationServicePricingActivity extends BaseActivity {

    TextView tentativePriceView, discountedPriceView, discountGivenView;

    EditText numberOfDishInstallationInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_installation_service_pricing);

        tentativePriceView = findViewById(R.id.tentativePrice);
        discountedPriceView = findViewById(R.id.discountedPrice);
        discountGivenView = findViewById(R.id.discountGiven);

        numberOfDishInstallationInput = findViewById(R.id.numberOfDishInstallationInput);
        // Every edit to the count reruns calculateAll, including the setText that restores the
        // extra below.
        numberOfDishInstallationInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateAll();
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        Button continueBookingBtn = findViewById(R.id.continueBooking);
        continueBookingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( isValid() ) {
                    Intent intent = new Intent(DishInstallationServicePricingActivity.this, BookingActivity.class);
                    intent.putExtra("numberOfDishInstallation", numberOfDishInstallationInput.getText().toString());
                    // Parsed back from the text calculateAll wrote, so the returned price matches
                    // the one shown.
                    intent.putExtra("price", Double.parseDouble(discountedPriceView.getText().toString()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        Intent intent = getIntent();
        if ( intent.hasExtra("numberOfDishInstallation") ){
            numberOfDishInstallationInput.setText(intent.getStringExtra("numberOfDishInstallation"));
        }
        calculateAll();
    }

    public boolean isValid() { return true; }

    /**
     * Back presses are ignored on this screen.
     */
    @Override
    public void onBackPressed() {}


    public void calculateAll() {
        Double tentativePrice = 0.0;
        Double discountedPrice = 0.0;
        Double itemPrice = 200.0;
        // The discount stays at 0, so the discounted price equals the tentative one and the
        // discount view shows "0".
        Double discountPer = 0.0;

        Integer discount = 0;
        Integer numberOfDishInstallation  = 1;

        // An empty or non-numeric count falls back to 1 rather than 0, so a blank field prices one
        // unit at 200.0; a typed 0 still parses and gives 0.0.
        try {
            numberOfDishInstallation = Integer.parseInt(numberOfDishInstallationInput.getText().toString());
        } catch (NumberFormatException e) {
            numberOfDishInstallation = 1;
        }

        // For example, 3 units give 200.0 × 3 = 600.0.
        tentativePrice = itemPrice * numberOfDishInstallation.doubleValue();

        discountedPrice = tentativePrice - (tentativePrice * (discountPer / 100.0));

        tentativePriceView.setText(tentativePrice.toString());
        discountedPriceView.setText(discountedPrice.toString());
        discountGivenView.setText((discount).toString());
    }
}
