// Stand-in for com.mukesh.countrypicker.fragments.CountryPicker (the country picker library): a dialog with a
// search field over a table of countries and their dial codes; a tap hands the country to the listener.
package com.mukesh.countrypicker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {

    /**
     * ISO 3166 code and international dial code of each country.
     */
    private static final String COUNTRY_DIAL_CODES =
            "AF93 AL355 DZ213 AS1684 AD376 AO244 AI1264 AG1268 AR54 AM374 AW297 AU61 AT43 AZ994 BS1242 BH973 BD880"
            + " BB1246 BY375 BE32 BZ501 BJ229 BM1441 BT975 BO591 BA387 BW267 BR55 VG1284 BN673 BG359 BF226 BI257"
            + " KH855 CM237 CA1 CV238 KY1345 CF236 TD235 CL56 CN86 CO57 KM269 CG242 CD243 CK682 CR506 CI225 HR385"
            + " CU53 CW599 CY357 CZ420 DK45 DJ253 DM1767 DO1809 EC593 EG20 SV503 GQ240 ER291 EE372 SZ268 ET251"
            + " FK500 FO298 FJ679 FI358 FR33 GF594 PF689 GA241 GM220 GE995 DE49 GH233 GI350 GR30 GL299 GD1473"
            + " GP590 GU1671 GT502 GN224 GW245 GY592 HT509 HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353"
            + " IL972 IT39 JM1876 JP81 JO962 KZ7 KE254 KI686 KW965 KG996 LA856 LV371 LB961 LS266 LR231 LY218"
            + " LI423 LT370 LU352 MO853 MG261 MW265 MY60 MV960 ML223 MT356 MH692 MQ596 MR222 MU230 YT262 MX52"
            + " FM691 MD373 MC377 MN976 ME382 MS1664 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NC687 NZ64 NI505"
            + " NE227 NG234 NU683 KP850 MK389 MP1670 NO47 OM968 PK92 PW680 PS970 PA507 PG675 PY595 PE51 PH63"
            + " PL48 PT351 PR1787 QA974 RE262 RO40 RU7 RW250 SH290 KN1869 LC1758 PM508 VC1784 WS685 SM378 ST239"
            + " SA966 SN221 RS381 SC248 SL232 SG65 SX1721 SK421 SI386 SB677 SO252 ZA27 KR82 SS211 ES34 LK94"
            + " SD249 SR597 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TL670 TG228 TK690 TO676 TT1868 TN216 TR90"
            + " TM993 TC1649 TV688 VI1340 UG256 UA380 AE971 GB44 US1 UY598 UZ998 VU678 VA379 VE58 VN84 WF681"
            + " YE967 ZM260 ZW263";

    private static List<Country> allCountries;

    private final List<Country> shownCountries = new ArrayList<>();
    private CountryPickerListener listener;
    private EditText searchEditText;
    private ArrayAdapter<Country> adapter;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    /**
     * The country of the SIM, else of the network, else of the device's locale; the first country
     * of the table when none of these is in it.
     */
    public Country getUserCountryInfo(Context context) {
        String iso = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            iso = telephonyManager.getSimCountryIso();
            if (iso == null || iso.isEmpty()) {
                iso = telephonyManager.getNetworkCountryIso();
            }
        }
        if (iso == null || iso.isEmpty()) {
            iso = context.getResources().getConfiguration().locale.getCountry();
        }
        for (Country country : getAllCountries()) {
            if (country.getCode().equalsIgnoreCase(iso)) {
                return country;
            }
        }
        return getAllCountries().get(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        String title = getArguments() != null ? getArguments().getString("dialogTitle") : null;
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setPadding(0, 0, 0, padding);
            layout.addView(titleView);
        }

        searchEditText = new EditText(context);
        searchEditText.setHint("Search");
        searchEditText.setSingleLine(true);
        layout.addView(searchEditText);

        ListView listView = new ListView(context);
        shownCountries.clear();
        shownCountries.addAll(getAllCountries());
        adapter = new ArrayAdapter<Country>(context, android.R.layout.simple_list_item_1, shownCountries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Country country = getItem(position);
                view.setText(country.getName() + " (" + country.getDialCode() + ")");
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country country = shownCountries.get(position);
                if (listener != null) {
                    listener.onSelectCountry(country.getName(), country.getCode(), country.getDialCode(), country.getFlag());
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, getResources().getDisplayMetrics())));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        return layout;
    }

    /**
     * Keeps the countries whose name starts with the text, or whose dial code holds it.
     */
    private void search(String text) {
        String query = text.trim().toLowerCase(Locale.ENGLISH);
        shownCountries.clear();
        for (Country country : getAllCountries()) {
            if (country.getName().toLowerCase(Locale.ENGLISH).startsWith(query)
                    || country.getDialCode().contains(query)) {
                shownCountries.add(country);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static synchronized List<Country> getAllCountries() {
        if (allCountries == null) {
            List<Country> countries = new ArrayList<>();
            for (String entry : COUNTRY_DIAL_CODES.split(" ")) {
                String code = entry.substring(0, 2);
                String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
                // Every flag is 0, so the listener never gets a drawable, unlike the library,
                // which hands over the resource ID of the country's flag image.
                countries.add(new Country(code, name, "+" + entry.substring(2), 0));
            }
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            allCountries = countries;
        }
        return allCountries;
    }
}
