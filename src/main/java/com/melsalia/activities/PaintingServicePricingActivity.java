/*
 * Computes a tentative painting price from three integer inputs and a house-size choice,
 * recalculating on every edit, and returns the inputs and price to the caller. Text watchers on
 * the three fields and the size picker all lead into calculateAll, which reads every input and
 * rewrites the price views. Values from the launching intent prefill the form, and continueBooking
 * finishes with them in a RESULT_OK intent.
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

public class PaintingServicePricingActivity extends BaseActivity {


    TextView tentativePriceView;
    TextView discountedPriceView;
    TextView discountGivenView;
    TextView houseSizeLbl;
    /**
     * Picker options; the labels must match the strings calculateAll compares, since any other
     * text adds nothing to the price.
     */
    final ArrayList<String> houseSize = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_service_pricing);

        tentativePriceView = (TextView) findViewById(R.id.tentativePrice);
        discountedPriceView = (TextView) findViewById(R.id.discountedPrice);
        discountGivenView = (TextView) findViewById(R.id.discountGiven);
        paintingInput = (EditText) findViewById(R.id.paintingInput);
        gypsumInput = (EditText) findViewById(R.id.gypsumInput);
        areaInput = (EditText) findViewById(R.id.areaInput);

        // Recalculates on each keystroke, so the price views always reflect the current fields.
        paintingInput.addTextChangedListener(new TextWatcher() {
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
        gypsumInput.addTextChangedListener(new TextWatcher() {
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
        areaInput.addTextChangedListener(new TextWatcher() {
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

        houseSizeLbl = (TextView) findViewById(R.id.houseSizeLbl);
        houseSizeLbl.setText("Select your house size");

        houseSize.add("Large");
        houseSize.add("Medium");
        houseSize.add("Small");
        houseSize.add("Not Need");

        selectHouseSize = (AppCompatEditText)findViewById(R.id.selectHouseSize);
        // Index 3, "Not Need", is the default and adds 0 to the total.
        selectHouseSize.setText(houseSize.get(3)    );
        selectHouseSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The chosen label is written into the tapped field and the price is recomputed by
                // hand, because this field has no text watcher.
                CommonDialogWithList.With(PaintingServicePricingActivity.this).Show("Select House Size", houseSize, new CommonDialogWithList.OnListItemClickListener() {
                    @Override
                    public void onListItemSelected(int pos, String itemString) {
                        ((EditText) v).setText(itemString);
                        calculateAll();
                    }
                });
            }
        });


        Button continueBooking = (Button) findViewById(R.id.continueBooking);
        continueBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValid()){
                    Intent intent = new Intent(PaintingServicePricingActivity.this,BookingActivity.class);
                    intent.putExtra("painting",paintingInput.getText().toString());
                    intent.putExtra("gypsum",gypsumInput.getText().toString());
                    intent.putExtra("area",areaInput.getText().toString());
                    intent.putExtra("selectedHouseSize",selectHouseSize.getText().toString());
                    // The price is parsed back from the discounted price text, so that view must
                    // hold a plain number as calculateAll writes it; the extras use the same keys
                    // this screen reads on entry.
                    intent.putExtra("price",Double.parseDouble(discountedPriceView.getText().toString()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


        // Prefill comes after all views and watchers are set, so each setText triggers
        // calculateAll with selectHouseSize already assigned; the final call covers an intent with
        // no extras.
        Intent intent = getIntent();
        if(intent.hasExtra("painting")){
            paintingInput.setText(intent.getStringExtra("painting"));
        }
        if(intent.hasExtra("gypsum")){
            gypsumInput.setText(intent.getStringExtra("gypsum"));
        }
        if(intent.hasExtra("area")){
            areaInput.setText(intent.getStringExtra("area"));
        }
        if(intent.hasExtra("selectedHouseSize")){
            selectHouseSize.setText(intent.getStringExtra("selectedHouseSize"));
        }

        calculateAll();
    }

    EditText paintingInput;
    EditText gypsumInput;
    EditText areaInput;
    AppCompatEditText selectHouseSize;

    /**
     * Total = (painting × 15 + gypsum × 150) × area + 100 base + house-size add-in (Large 200,
     * Medium 150, Small 100, anything else 0). Example: painting 2, gypsum 1, area blank, Medium
     * gives (30 + 150) × 1 + 100 + 150 = 430.0.
     */
    public void calculateAll(){
        Double discountPercentage = 0.15;
        Double basePrice = 100.0;
        Double discountedPrice = 0.0;
        Integer paintingCount=0;
        Integer gypsumCount=0;
        Integer areaCount=0;

        // Blank or non-numeric text leaves the count at 0.
        try {
            paintingCount = Integer.parseInt(paintingInput.getText().toString());
        } catch (NumberFormatException e) {
        }
        try {
            gypsumCount = Integer.parseInt(gypsumInput.getText().toString());
        } catch (NumberFormatException e) {
        }
        try {
            // Blank, non-numeric or 0 area counts as 1, so the unit charges still apply; area 3
            // with the example above gives 180 × 3 + 100 + 150 = 790.0.
            areaCount = Integer.parseInt(areaInput.getText().toString());
            if(areaCount == 0)
                areaCount = 1; //hack because if area is not entered the charge will be 0
        } catch (NumberFormatException e) {
            areaCount = 1; //hack because if area is not entered the charge will be 0
        }

        int costPerUnitPainting = 15;
        int costPerUnitGypsum = 150;
        int costPerSquareFootage = ((paintingCount*costPerUnitPainting) + (gypsumCount * costPerUnitGypsum));
        double total = costPerSquareFootage * areaCount;
        total +=  basePrice;

        String houseSizeSelected = selectHouseSize.getText().toString();
        Integer housePriceAddIn = 0;
        if(houseSizeSelected.equals("Large")) {
            housePriceAddIn = 200;
        } else if(houseSizeSelected.equals("Medium")) {
            housePriceAddIn = 150;
        } else if(houseSizeSelected.equals("Small")) {
            housePriceAddIn = 100;
        } else if(houseSizeSelected.equals("Not Need")) {
            housePriceAddIn = 0;
        }

        total += housePriceAddIn;

        // String.valueOf on the double always shows a decimal part, for example "430.0".
        tentativePriceView.setText(String.valueOf(total));
        discountedPrice = total;
        // The discounted view gets the same total, which continueBooking later parses back.
        discountedPriceView.setText(discountedPrice.toString());
        discountGivenView.setText("0");
    }

    public boolean isValid(){

        return true;
    }

    @Override
    public void onBackPressed() {
    }
}
