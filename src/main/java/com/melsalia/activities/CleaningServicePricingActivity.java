/*
 * Estimates a cleaning price from four room counts and a house size picked from a list, then hands
 * the figures back to the screen that started it. The four room fields each recompute on every
 * text change, while the size field is set through a list dialog that recomputes after a pick;
 * calculateAll reads all the fields and writes the three price views. Intent extras prefill the
 * fields, and the continue button returns the same keys plus the discounted price as the activity
 * result, so the caller can send them back to reopen the screen as it was left.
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

import androidx.appcompat.widget.AppCompatEditText;

import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialogWithList;

import java.util.ArrayList;

public class CleaningServicePricingActivity extends BaseActivity {

    TextView houseSizeLbl;

    AppCompatEditText selectHouseSize;
    EditText bedRoomsInput, bathRoomsInput, kitchensInput, livingRoomsInput;

    TextView tentativePriceView, discountedPriceView, discountGivenView;

    /**
     * Options for the size dialog; index 3, "Not Need", is the default. The strings must match the
     * literals compared in calculateAll exactly, or a pick adds no surcharge.
     */
    final ArrayList<String> houseSize = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_service_pricing);

        tentativePriceView = findViewById(R.id.tentativePrice);
        discountedPriceView = findViewById(R.id.discountedPrice);
        discountGivenView = findViewById(R.id.discountGiven);

        bedRoomsInput = findViewById(R.id.bedRoomsInput);
        bathRoomsInput = findViewById(R.id.bathRoomsInput);
        kitchensInput = findViewById(R.id.kitchensInput);
        livingRoomsInput = findViewById(R.id.livingRoomsInput);

        // Each room field recomputes on every edit, so the price views follow the typing; the
        // setText calls below that restore extras fire these watchers too.
        bedRoomsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateAll();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bathRoomsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateAll();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kitchensInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateAll();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        livingRoomsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateAll();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        houseSizeLbl = findViewById(R.id.houseSizeLbl);
        houseSizeLbl.setText("Select your house size");
        houseSize.add("Large");
        houseSize.add("Medium");
        houseSize.add("Small");
        houseSize.add("Not Need");
        selectHouseSize = findViewById(R.id.selectHouseSize);
        // Starts at "Not Need", which adds nothing to the price.
        selectHouseSize.setText(houseSize.get(3));
        selectHouseSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The size field has no text watcher, so the pick is written into the clicked
                // field and calculateAll is called by hand; without that call the prices would lag
                // behind the chosen size.
                CommonDialogWithList.With(CleaningServicePricingActivity.this).Show("Select House Size", houseSize, new CommonDialogWithList.OnListItemClickListener() {
                    @Override
                    public void onListItemSelected(int pos, String itemString) {
                        ((EditText)v).setText(itemString);
                        calculateAll();
                    }
                });
            }
        });


        Button continueBookingBtn = findViewById(R.id.continueBooking);
        continueBookingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid returns true, so each tap sets the result and closes the screen.
                if ( isValid() ) {
                    Intent intent = new Intent(CleaningServicePricingActivity.this, BookingActivity.class);
                    intent.putExtra("bedRooms", bedRoomsInput.getText().toString());
                    intent.putExtra("bathRooms", bathRoomsInput.getText().toString());
                    intent.putExtra("kitchens", kitchensInput.getText().toString());
                    intent.putExtra("livingRooms", livingRoomsInput.getText().toString());
                    intent.putExtra("selectedHouseSize", selectHouseSize.getText().toString());
                    // The price is parsed back from the text calculateAll wrote with
                    // Double.toString, so the caller gets exactly the discounted figure shown, as
                    // a double.
                    intent.putExtra("price", Double.parseDouble(discountedPriceView.getText().toString()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Restores earlier choices from the caller. The last calculateAll call is still needed:
        // the size field fires no watcher, and with no extras nothing else would fill the price
        // views.
        Intent intent = getIntent();
        if ( intent.hasExtra("bedRooms") ){
            bedRoomsInput.setText(intent.getStringExtra("bedRooms"));
        }
        if ( intent.hasExtra("bathRooms") ){
            bathRoomsInput.setText(intent.getStringExtra("bathRooms"));
        }
        if ( intent.hasExtra("kitchens") ){
            kitchensInput.setText(intent.getStringExtra("kitchens"));
        }
        if ( intent.hasExtra("livingRooms") ){
            livingRoomsInput.setText(intent.getStringExtra("livingRooms"));
        }
        if ( intent.hasExtra("selectedHouseSize") ){
            selectHouseSize.setText(intent.getStringExtra("selectedHouseSize"));
        }
        calculateAll();
    }

    public boolean isValid() { return true; }

    /**
     * Back presses are ignored on this screen.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Recomputes the base price, the surcharges and the room-count discount from the current
     * fields, then writes all three views. Example: 4 bedrooms, 2 bathrooms, 1 kitchen, 1 living
     * room and Medium give 250 + 60 + 30 + 100 = 440. That is 8 rooms, so 15% off: 440 − 66 = 374.
     */
    public void calculateAll(){
        Double tentativePrice = 0.0;
        Double discountedPrice = 0.0;
        Integer price = 250;

        // Each count starts at 0 and stays 0 when its field is empty, not a whole number, or
        // beyond int range, since parseInt then throws NumberFormatException.
        Integer bedrooms  = 0, bathrooms  = 0, kitchens = 0, livingRooms = 0, totalRooms = 0, discount = 0;

        try {
            bedrooms = Integer.parseInt(bedRoomsInput.getText().toString());
        }catch (NumberFormatException e) {
            bedrooms = 0;
        }
        try {
            bathrooms = Integer.parseInt(bathRoomsInput.getText().toString());
        }catch (NumberFormatException e) {
            bathrooms = 0;
        }
        try {
            kitchens = Integer.parseInt(kitchensInput.getText().toString());
        }catch (NumberFormatException e) {
            kitchens = 0;
        }
        try {
            livingRooms = Integer.parseInt(livingRoomsInput.getText().toString());
        }catch (NumberFormatException e) {
            livingRooms = 0;
        }

        // The 250 base covers two bedrooms and one bathroom; each one beyond that adds 30, so 4
        // bedrooms and 3 bathrooms add 60 + 60. Kitchens and living rooms add no price and count
        // only toward the discount.
        if ( bedrooms > 2 ) {
            price += (bedrooms - 2) * 30;
        }
        if ( bathrooms > 1 ) {
            price += (bathrooms - 1) * 30;
        }

        String selectedHouseSizeVal = selectHouseSize.getText().toString();
        // Exact, case-sensitive matches; any other text, such as an unknown size restored from an
        // extra, leaves the price unchanged.
        if ( selectedHouseSizeVal.equals("Large") ) {
            price += 150;
        } else if ( selectedHouseSizeVal.equals("Medium") ) {
            price += 100;
        } else if ( selectedHouseSizeVal.equals("Small") ) {
            price += 50;
        } else if ( selectedHouseSizeVal.equals("Not Need") ) {
            price += 0;
        }


        tentativePrice = price.doubleValue();

        // Discount percentage grows with the total number of rooms
        totalRooms = kitchens + bedrooms + bathrooms + livingRooms;
        discount = 0;
        // Bands over whole counts: 0 to 3 rooms give 0%, 4 to 7 give 10%, exactly 8 gives 15%, 9
        // gives 20%, 10 gives 25% and 11 or more give 30%.
        if ( totalRooms >= 4 && totalRooms <= 7 ) {
            discount = 10;
        } else if ( totalRooms >= 8 && totalRooms < 9 ) {
            discount = 15;
        } else if ( totalRooms >= 9 && totalRooms < 10 ) {
            discount = 20;
        } else if ( totalRooms >= 10 && totalRooms < 11 ) {
            discount = 25;
        } else if ( totalRooms >= 11 ) {
            discount = 30;
        } else {
            discount = 0;
        }

        // The percent is turned into a fraction and taken off: 300 at 25% becomes 300 − 75 =
        // 225.0.
        discountedPrice = tentativePrice - (tentativePrice * ((double) discount / 100.0));

        Double discountPercent = discount.doubleValue();

        // Double.toString gives text such as "374.0" and "15.0"; the continue button parses the
        // discounted view back from this form.
        tentativePriceView.setText(tentativePrice.toString());
        discountedPriceView.setText(discountedPrice.toString());
        discountGivenView.setText(discountPercent.toString());
    }
}
