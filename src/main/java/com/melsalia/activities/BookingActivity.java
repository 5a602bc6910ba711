/*
 * finalBookingData is the single state every step writes into: onCreate seeds the category and
 * subcategory, onClick opens pickers or other screens, and onActivityResult copies their results
 * back and refreshes the matching text. Choosing an address or a time clears the chosen provider,
 * because the provider list is fetched for that address and time. Booking runs isValid first,
 * which also rebuilds the services list from the ticks and answers, and only then does
 * bookOrderServerCall send the map built by getBookingFieldMap. The pricing string of the
 * subcategory selects both the pricing screen and which price check applies.
 */
package com.melsalia.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.customdialogs.CommonDialogWithList;
import com.melsalia.customdialogs.CommonDialogWithMultiSelectList;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.addressess.Datum;
import com.melsalia.models.orderbookingdata.BookingOrderCategory;
import com.melsalia.models.orderbookingdata.BookingOrderDetails;
import com.melsalia.models.orderbookingdata.BookingOrderService;
import com.melsalia.models.orderbookingdata.BookingOrderSubCategory;
import com.melsalia.models.orderbookingdata.FinalBookingData;
import com.melsalia.models.ordersData.Property;
import com.melsalia.models.serviceproviders.ProvidersData;
import com.melsalia.models.servicesdata.Question;
import com.melsalia.models.servicesdata.Service;
import com.melsalia.models.servicesdata.Subcategory;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Books one subcategory, given under "category" with its parent category's name and id. The
 * customer ticks services and answers their questions, gets the price from the pricing screen that
 * the subcategory's "pricing" names, picks an address, a time and a provider (or the soonest
 * available of each), and books. Everything chosen is gathered in one FinalBookingData.
 */
public class BookingActivity extends BaseActivity implements View.OnClickListener {

    private BookingOrderCategory category;
    private Subcategory subcategory;
    private FinalBookingData finalBookingData = new FinalBookingData();

    /**
     * Parallel to subcategory.getServices(): the tick of each service and the answer field of each
     * of its questions.
     */
    private ArrayList<CheckBox> serviceChecks = new ArrayList<>();
    private ArrayList<ArrayList<EditText>> answerInputs = new ArrayList<>();

    /**
     * The count ItemsList returns. Only subcategories priced by "items" use it.
     */
    private int selectedItemSize = 0;

    private LinearLayout servicesLayout, llPricing;
    private TextView txtPricing, txtAddress, txtScheduleTime, txtProvider;
    private RadioButton rbSoonest, rbSchedule, rbChooseProvider, rbAnyProvider;
    private EditText inputComments;
    private Button btnBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // The extra must be present with a subcategory; a missing one leaves category null and the
        // next line throws.
        category = (BookingOrderCategory) getIntent().getSerializableExtra("category");
        subcategory = category.getSubcategory();

        BookingOrderSubCategory bookingOrderSubCategory = new BookingOrderSubCategory();
        bookingOrderSubCategory.setId(subcategory.getId());
        bookingOrderSubCategory.setName(subcategory.getName());
        finalBookingData.setBookingOrderCategory(category);
        finalBookingData.setBookingOrderSubCategory(bookingOrderSubCategory);

        // init must run before the three calls after it, since they write into the views it looks
        // up.
        setToolbar();
        init();
        setServicesData();
        setDefaultAddress();
        updatePricingView();
    }

    private void setToolbar() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(subcategory.getName());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Safe to dereference here because setSupportActionBar was just given a toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void init() {
        servicesLayout = (LinearLayout) findViewById(R.id.services_layout);
        llPricing = (LinearLayout) findViewById(R.id.ll_pricing);
        txtPricing = (TextView) findViewById(R.id.txt_pricing);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        txtScheduleTime = (TextView) findViewById(R.id.txt_schedule_time);
        txtProvider = (TextView) findViewById(R.id.txt_provider);
        rbSoonest = (RadioButton) findViewById(R.id.rb_soonest);
        rbSchedule = (RadioButton) findViewById(R.id.rb_schedule);
        rbChooseProvider = (RadioButton) findViewById(R.id.rb_choose_provider);
        rbAnyProvider = (RadioButton) findViewById(R.id.rb_any_provider);
        inputComments = (EditText) findViewById(R.id.input_comments);
        btnBook = (Button) findViewById(R.id.btn_book);

        txtPricing.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        txtScheduleTime.setOnClickListener(this);
        txtProvider.setOnClickListener(this);
        rbSoonest.setOnClickListener(this);
        rbSchedule.setOnClickListener(this);
        rbChooseProvider.setOnClickListener(this);
        rbAnyProvider.setOnClickListener(this);
        btnBook.setOnClickListener(this);

        // FinalBookingData starts as soonest available; the provider choice starts unset.
        rbSoonest.setChecked(true);
        // The time row only appears once scheduling is chosen, and the provider row once choosing
        // a provider is chosen.
        txtScheduleTime.setVisibility(View.GONE);
        txtProvider.setVisibility(View.GONE);
    }

    /**
     * One row per service: a tick with its name, then a field per question. "single" and
     * "multiple" questions are answered through the list dialogs, anything else by typing.
     */
    public void setServicesData() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Clearing the views and both lists together keeps their indexes lined up with
        // subcategory.getServices() if the rows are built again.
        servicesLayout.removeAllViews();
        serviceChecks.clear();
        answerInputs.clear();
        // Row i of serviceChecks and answerInputs belongs to service i; isValid relies on that
        // order to find each service's answers.
        for (int i = 0; i < subcategory.getServices().size(); i++) {
            Service service = subcategory.getServices().get(i);
            View serviceView = inflater.inflate(R.layout.booking_service_item, servicesLayout, false);
            servicesLayout.addView(serviceView);
            CheckBox chkService = (CheckBox) serviceView.findViewById(R.id.chk_service);
            chkService.setText(service.getName());
            serviceChecks.add(chkService);

            LinearLayout questionsLayout = (LinearLayout) serviceView.findViewById(R.id.questions_layout);
            ArrayList<EditText> inputs = new ArrayList<>();
            for (int j = 0; j < service.getQuestions().size(); j++) {
                final Question question = service.getQuestions().get(j);
                View questionView = inflater.inflate(R.layout.booking_question_item, questionsLayout, false);
                questionsLayout.addView(questionView);
                ((TextView) questionView.findViewById(R.id.txt_question)).setText(question.getQuestion());
                final EditText inputAnswer = (EditText) questionView.findViewById(R.id.input_answer);
                if ("single".equals(question.getType()) || "multiple".equals(question.getType())) {
                    // Not focusable, so no keyboard opens and typing is impossible; the click
                    // listener opens the option dialog instead.
                    inputAnswer.setFocusable(false);
                    inputAnswer.setCursorVisible(false);
                    inputAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOptions(question, inputAnswer);
                        }
                    });
                }
                // Every question gets an entry, typed or not, so answerInputs.get(i).get(j)
                // matches question j of service i.
                inputs.add(inputAnswer);
            }
            answerInputs.add(inputs);
        }
    }

    private void showOptions(Question question, final EditText inputAnswer) {
        // Copied into an ArrayList because the list dialogs are given one.
        ArrayList<String> options = new ArrayList<>(question.getOptions());
        if ("single".equals(question.getType())) {
            CommonDialogWithList.With(this).Show(question.getQuestion(), options, new CommonDialogWithList.OnListItemClickListener() {
                @Override
                public void onListItemSelected(int pos, String itemString) {
                    // A single choice replaces any earlier answer with the picked item's text.
                    inputAnswer.setText(itemString);
                }
            });
        } else {
            CommonDialogWithMultiSelectList.With(this).Show(question.getQuestion(), options, new CommonDialogWithMultiSelectList.OnListItemClickListener() {
                @Override
                public void onListItemSelected(String data) {
                    // The text the multi-select dialog hands back becomes the whole answer,
                    // replacing the earlier one.
                    inputAnswer.setText(data);
                }
            });
        }
    }

    /**
     * Starts with the user's default address, when the login data holds one.
     */
    private void setDefaultAddress() {
        // Each link of the chain up to the default address is checked except getData(), which is
        // assumed present whenever login data exists.
        if (CommonData.getLoginData() != null && CommonData.getLoginData().getData().getUserDetails() != null
                && CommonData.getLoginData().getData().getUserDetails().getDefaultAddressId() != null) {
            finalBookingData.setSelectedAddress(CommonData.getLoginData().getData().getUserDetails().getDefaultAddressId());
        }
        updateAddressView();
    }

    private void updateAddressView() {
        // Until an address is chosen the row reads "Choose address".
        if (finalBookingData.getSelectedAddress() != null) {
            txtAddress.setText(finalBookingData.getSelectedAddress().getAddress());
        } else {
            txtAddress.setText("Choose address");
        }
    }

    private String getPricing() {
        // A null pricing becomes the empty string, so the equals checks and the switch in
        // openPricingScreen never see null; a switch on a null String would throw.
        return subcategory.getPricing() == null ? "" : subcategory.getPricing();
    }

    /**
     * These four values have a pricing screen that returns a price; "items" returns a count
     * instead and is handled apart.
     */
    private boolean isPricedByScreen() {
        String pricing = getPricing();
        return pricing.equals("cleaning") || pricing.equals("painting")
                || pricing.equals("dish_installation") || pricing.equals("dish_maintenance");
    }

    private void updatePricingView() {
        if (isPricedByScreen()) {
            llPricing.setVisibility(View.VISIBLE);
            // A price of 0 means none has come back yet; after a result of 450.0 the row reads
            // "Birr. 450.0".
            if (finalBookingData.getOrderDetail().getPrice() > 0) {
                txtPricing.setText("Birr. " + finalBookingData.getOrderDetail().getPrice());
            } else {
                txtPricing.setText("Get price");
            }
        } else if (getPricing().equals("items")) {
            llPricing.setVisibility(View.VISIBLE);
            if (selectedItemSize > 0) {
                // With a count of 3 the row reads "3 items selected".
                txtPricing.setText(selectedItemSize + " items selected");
            } else {
                txtPricing.setText("Select items");
            }
        } else {
            // Any other pricing, including none, hides the pricing row and is not checked at
            // booking.
            llPricing.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the pricing screen of the subcategory with what it returned last time, under the keys
     * it puts its result in, so the form comes back filled.
     */
    private void openPricingScreen() {
        BookingOrderDetails details = finalBookingData.getOrderDetail();
        Intent intent;
        int requestCode;
        switch (getPricing()) {
            case "cleaning":
                intent = new Intent(this, CleaningServicePricingActivity.class);
                // Values never returned stay unset, so the pricing screen gets no extra rather
                // than a null one.
                putIfSet(intent, "bedRooms", details.getBedRooms());
                putIfSet(intent, "bathRooms", details.getBathRooms());
                putIfSet(intent, "kitchens", details.getKitchens());
                putIfSet(intent, "livingRooms", details.getLivingRooms());
                putIfSet(intent, "selectedHouseSize", details.getSelectedHouseSize());
                requestCode = GET_CLEANING_PRICING_REQUEST_CODE;
                break;
            case "painting":
                intent = new Intent(this, PaintingServicePricingActivity.class);
                putIfSet(intent, "painting", details.getPainting());
                putIfSet(intent, "gypsum", details.getGypsum());
                putIfSet(intent, "area", details.getArea());
                putIfSet(intent, "selectedHouseSize", details.getSelectedHouseSize());
                requestCode = GET_PAINTING_PRICING_REQUEST_CODE;
                break;
            case "dish_installation":
                intent = new Intent(this, DishInstallationServicePricingActivity.class);
                putIfSet(intent, "numberOfDishInstallation", details.getNumberOfDishInstallation());
                requestCode = GET_DISH_INSTALLATION_PRICING_REQUEST_CODE;
                break;
            case "dish_maintenance":
                intent = new Intent(this, DishMaintenanceServicePricingActivity.class);
                putIfSet(intent, "numberOfDishMaintenance", details.getNumberOfDishMaintenance());
                requestCode = GET_DISH_MAINTENANCE_PRICING_REQUEST_CODE;
                break;
            case "items":
                // The items screen gets nothing from the earlier choice, only its new count comes
                // back.
                intent = new Intent(this, ItemsList.class);
                requestCode = GET_ITEMS_LIST_REQUEST_CODE;
                break;
            default:
                // An unknown pricing opens nothing.
                return;
        }
        startActivityForResult(intent, requestCode);
    }

    private void putIfSet(Intent intent, String key, String value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
    }

    private void openAddressList() {
        Intent intent = new Intent(this, AddressListActivity.class);
        // The flag lets the address list know it is picking an address, and the current address id
        // lets it mark the one already chosen.
        intent.putExtra("from_booking_screen", true);
        if (finalBookingData.getSelectedAddress() != null) {
            intent.putExtra("default_address_id", finalBookingData.getSelectedAddress().getId());
        }
        startActivityForResult(intent, CHOOSE_ADDRESS_REQUEST_CODE);
    }

    /**
     * A date from today on, then a time. A time sooner than SCHEDULE_TIME_FROM_NOW hours from now
     * is refused and the earlier choice stays.
     */
    private void pickScheduleTime() {
        // One calendar serves both dialogs: it starts at now, takes the date from the first, then
        // the time from the second.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date changes here; the hour and minute still hold the current time
                // until the time dialog sets them.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(BookingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are zeroed so the stored time is exactly the
                        // picked minute.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // On refusal nothing is stored, so the earlier appointment date and its
                        // text stay as they were.
                        if (!isScheduleTimeAllowed(calendar.getTime())) {
                            CommonDialog.With(BookingActivity.this).Show(getScheduleTimeMessage());
                            return;
                        }
                        finalBookingData.setAppointmentDate(CommonUtils.getDateInSystemFormat(calendar.getTime()));
                        txtScheduleTime.setText(CommonUtils.getDateInForDisplay(calendar.getTime()) + " " + CommonUtils.getTimeForDisplay(hourOfDay, minute));
                        // A new time can change which providers are free, so any chosen one is
                        // dropped.
                        clearSelectedProvider();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The lower bound sits just below now, so days before today are disabled while today
        // remains selectable.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * The earliest allowed moment is now plus SCHEDULE_TIME_FROM_NOW hours; with a value of 2 at
     * 10:00, a time of 11:59 is refused and 12:00 is accepted.
     */
    private boolean isScheduleTimeAllowed(Date date) {
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.HOUR_OF_DAY, SCHEDULE_TIME_FROM_NOW);
        // Not before means the exact earliest minute is allowed.
        return !date.before(earliest.getTime());
    }

    private String getScheduleTimeMessage() {
        return "Please select a time at least " + SCHEDULE_TIME_FROM_NOW + " hours from now.";
    }

    /**
     * The providers offered depend on the address and the time, so a change of either drops the
     * chosen one.
     */
    private void clearSelectedProvider() {
        finalBookingData.setSelectedProvider(null);
        txtProvider.setText("Choose service provider");
    }

    private boolean isFixedPrice() {
        // True for every subcategory except the two named ones; the value is passed on to the
        // provider list.
        return !(subcategory.getName().equals("Electrical Maintenance") || subcategory.getName().equals("Plumbing"));
    }

    /**
     * Asks the server for the providers of this subcategory near the chosen address at the chosen
     * time (none given for soonest available), then lets the customer pick one.
     */
    public void getAvailableServiceProvidersServerCall() {
        // Both checks come before any request, since the query needs the address's coordinates
        // and, unless soonest, a time.
        if (finalBookingData.getSelectedAddress() == null) {
            CommonDialog.With(this).Show("Please choose address first.");
            return;
        }
        // An empty appointment date means no time has been picked; soonest available needs none.
        if (!finalBookingData.getSoonestAvialable() && finalBookingData.getAppointmentDate().isEmpty()) {
            CommonDialog.With(this).Show("Please select schedule time first.");
            return;
        }
        LoadingBox.showLoadingDialog(this, "Loading...");
        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        // Soonest available sends no time, letting the server look for the earliest free provider.
        String time = finalBookingData.getSoonestAvialable() ? null : finalBookingData.getAppointmentDate();
        RestClient.getApiServicePojo().getAvailableServiceProviders(authorization_key, subcategory.getId(),
                finalBookingData.getSelectedAddress().getLocationLat(), finalBookingData.getSelectedAddress().getLocationLong(),
                time, String.valueOf(CommonUtils.getOffset()), new Callback<ProvidersData>() {
                    @Override
                    public void success(ProvidersData providersData, Response response) {
                        LoadingBox.dismissLoadingDialog();
                        // An empty list shows a message and opens nothing, so the earlier choice
                        // stays.
                        if (providersData.getData().isEmpty()) {
                            CommonDialog.With(BookingActivity.this).Show("No service provider is available for this address and time.");
                            return;
                        }
                        Intent intent = new Intent(BookingActivity.this, ServiceProviderListActivity.class);
                        intent.putExtra("providers_data", providersData);
                        intent.putExtra("subcategory_id", subcategory.getId());
                        intent.putExtra("isFixedPrice", isFixedPrice());
                        // The chosen provider comes back through onActivityResult under
                        // CHOOSE_SERVICE_PROVIDER_REQUEST_CODE.
                        startActivityForResult(intent, CHOOSE_SERVICE_PROVIDER_REQUEST_CODE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LoadingBox.dismissLoadingDialog();
                        // The loading box is closed before the error is handled, on both paths.
                        ErrorCodes.checkCode(BookingActivity.this, error, true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_pricing:
                openPricingScreen();
                break;
            case R.id.txt_address:
                openAddressList();
                break;
            case R.id.rb_soonest:
                finalBookingData.setSoonestAvialable(true);
                // Switching to soonest wipes the scheduled date and its text, so going back to
                // schedule opens the picker afresh.
                finalBookingData.setAppointmentDate("");
                txtScheduleTime.setText("");
                txtScheduleTime.setVisibility(View.GONE);
                clearSelectedProvider();
                break;
            case R.id.rb_schedule:
                finalBookingData.setSoonestAvialable(false);
                txtScheduleTime.setVisibility(View.VISIBLE);
                // The picker opens by itself only when no date is held; an earlier date is kept
                // and can be changed through the time row.
                if (finalBookingData.getAppointmentDate().isEmpty()) {
                    txtScheduleTime.setText("Select date and time");
                    pickScheduleTime();
                }
                break;
            case R.id.txt_schedule_time:
                pickScheduleTime();
                break;
            case R.id.rb_choose_provider:
                finalBookingData.setSpSelectionType(true);
                txtProvider.setVisibility(View.VISIBLE);
                // The provider list is fetched at once only when none is chosen yet; otherwise the
                // earlier pick stays and the provider row can refetch.
                if (finalBookingData.getSelectedProvider() == null) {
                    txtProvider.setText("Choose service provider");
                    getAvailableServiceProvidersServerCall();
                }
                break;
            case R.id.rb_any_provider:
                // A provider already chosen stays stored but is not sent, since the field map only
                // adds it when this flag is true.
                finalBookingData.setSpSelectionType(false);
                txtProvider.setVisibility(View.GONE);
                break;
            case R.id.txt_provider:
                getAvailableServiceProvidersServerCall();
                break;
            case R.id.btn_book:
                if (isValid()) {
                    bookOrderServerCall();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one returning no intent changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        BookingOrderDetails details = finalBookingData.getOrderDetail();
        switch (requestCode) {
            case GET_CLEANING_PRICING_REQUEST_CODE:
                details.setBedRooms(data.getStringExtra("bedRooms"));
                details.setBathRooms(data.getStringExtra("bathRooms"));
                details.setKitchens(data.getStringExtra("kitchens"));
                details.setLivingRooms(data.getStringExtra("livingRooms"));
                details.setSelectedHouseSize(data.getStringExtra("selectedHouseSize"));
                // A missing price reads as 0.0, which keeps the price check in isValid failing.
                details.setPrice(data.getDoubleExtra("price", 0.0));
                updatePricingView();
                break;
            case GET_PAINTING_PRICING_REQUEST_CODE:
                details.setPainting(data.getStringExtra("painting"));
                details.setGypsum(data.getStringExtra("gypsum"));
                details.setArea(data.getStringExtra("area"));
                details.setSelectedHouseSize(data.getStringExtra("selectedHouseSize"));
                details.setPrice(data.getDoubleExtra("price", 0.0));
                updatePricingView();
                break;
            case GET_DISH_INSTALLATION_PRICING_REQUEST_CODE:
                details.setNumberOfDishInstallation(data.getStringExtra("numberOfDishInstallation"));
                details.setPrice(data.getDoubleExtra("price", 0.0));
                updatePricingView();
                break;
            case GET_DISH_MAINTENANCE_PRICING_REQUEST_CODE:
                details.setNumberOfDishMaintenance(data.getStringExtra("numberOfDishMaintenance"));
                details.setPrice(data.getDoubleExtra("price", 0.0));
                updatePricingView();
                break;
            case GET_ITEMS_LIST_REQUEST_CODE:
                // A missing count reads as 0, which keeps the items check failing.
                selectedItemSize = data.getIntExtra("selectedItemSize", 0);
                updatePricingView();
                break;
            case CHOOSE_ADDRESS_REQUEST_CODE:
                // A new address changes which providers serve it, so the chosen one is dropped.
                finalBookingData.setSelectedAddress((Datum) data.getSerializableExtra("address_data"));
                updateAddressView();
                clearSelectedProvider();
                break;
            case CHOOSE_SERVICE_PROVIDER_REQUEST_CODE:
                finalBookingData.setSelectedProvider((com.melsalia.models.serviceproviders.Datum) data.getSerializableExtra("service_provider"));
                // The result must carry a provider; a missing one leaves the selection null and
                // this line throws.
                txtProvider.setText(finalBookingData.getSelectedProvider().getServiceProvider().getName());
                break;
        }
    }

    /**
     * Gathers the ticked services with their answers into the booking data, then checks, in
     * order: a service is ticked, its questions are answered, the price or the items are given,
     * an address is chosen, the time is set and still far enough ahead, and the provider choice
     * is made. The first failing check is shown and stops the booking.
     */
    public boolean isValid() {
        ArrayList<BookingOrderService> services = finalBookingData.getBookingOrderServiceArrayList();
        // The list is rebuilt from scratch on each attempt, so pressing book twice does not add
        // the services twice.
        services.clear();
        for (int i = 0; i < serviceChecks.size(); i++) {
            // Unticked services are skipped, and their questions are never checked.
            if (!serviceChecks.get(i).isChecked()) {
                continue;
            }
            Service service = subcategory.getServices().get(i);
            BookingOrderService bookingOrderService = new BookingOrderService();
            bookingOrderService.setId(service.getId());
            bookingOrderService.setName(service.getName());
            for (int j = 0; j < service.getQuestions().size(); j++) {
                String answer = answerInputs.get(i).get(j).getText().toString().trim();
                // Answers are trimmed first, so an answer of only spaces counts as missing and
                // stops at the first such question.
                if (answer.isEmpty()) {
                    CommonDialog.With(this).Show("Please answer \"" + service.getQuestions().get(j).getQuestion() + "\".");
                    return false;
                }
                Property property = new Property();
                property.setName(service.getQuestions().get(j).getQuestion());
                property.setResponse(answer);
                bookingOrderService.getProperties().add(property);
            }
            services.add(bookingOrderService);
        }
        // Reached only when no ticked service had an unanswered question.
        if (services.isEmpty()) {
            CommonDialog.With(this).Show("Please select at least one service.");
            return false;
        }
        // A price of 0 means the pricing screen has not returned a price.
        if (isPricedByScreen() && finalBookingData.getOrderDetail().getPrice() == 0) {
            CommonDialog.With(this).Show("Please get the price of the service first.");
            return false;
        }
        if (getPricing().equals("items") && selectedItemSize == 0) {
            CommonDialog.With(this).Show("Please select at least one item.");
            return false;
        }
        if (finalBookingData.getSelectedAddress() == null) {
            CommonDialog.With(this).Show("Please choose address first.");
            return false;
        }
        if (!finalBookingData.getSoonestAvialable()) {
            if (finalBookingData.getAppointmentDate().isEmpty()) {
                CommonDialog.With(this).Show("Please select schedule time.");
                return false;
            }
            // The stored time is checked again, because time passes while the form is filled: with
            // a value of 2, a 12:00 slot picked at 10:00 is refused if booking happens at 10:30.
            if (!isScheduleTimeAllowed(CommonUtils.getFormattedDateObject(finalBookingData.getAppointmentDate()))) {
                CommonDialog.With(this).Show(getScheduleTimeMessage());
                return false;
            }
        }
        // Null until one of the two provider buttons has been pressed.
        if (finalBookingData.getSpSelectionType() == null) {
            CommonDialog.With(this).Show("Please choose how the service provider is selected.");
            return false;
        }
        // Unboxing the flag is safe here because null was ruled out just above.
        if (finalBookingData.getSpSelectionType() && finalBookingData.getSelectedProvider() == null) {
            CommonDialog.With(this).Show("Please choose service provider first.");
            return false;
        }
        // Comments are only stored once every check has passed.
        finalBookingData.setComments(inputComments.getText().toString().trim());
        return true;
    }

    /**
     * Every value is sent as a string; the services and the order details are turned into JSON
     * text.
     */
    private HashMap<String, String> getBookingFieldMap() {
        Gson gson = new Gson();
        HashMap<String, String> fieldMap = new HashMap<>();
        fieldMap.put("categoryId", finalBookingData.getBookingOrderCategory().getId());
        fieldMap.put("subcategoryId", finalBookingData.getBookingOrderSubCategory().getId());
        fieldMap.put("services", gson.toJson(finalBookingData.getBookingOrderServiceArrayList()));
        fieldMap.put("addressId", finalBookingData.getSelectedAddress().getId());
        fieldMap.put("isSoonestAvailable", String.valueOf(finalBookingData.getSoonestAvialable()));
        // Soonest available sends an empty schedule time rather than leaving the key out.
        fieldMap.put("scheduleTime", finalBookingData.getSoonestAvialable() ? "" : finalBookingData.getAppointmentDate());
        fieldMap.put("instructions", finalBookingData.getComments());
        // Without a chosen provider, any provider offering the subcategory may quote.
        if (finalBookingData.getSpSelectionType()) {
            fieldMap.put("serviceProviderId", finalBookingData.getSelectedProvider().getServiceProvider().getId());
        }
        // The order details go whole, including fields that the chosen pricing screen never set.
        fieldMap.put("details", gson.toJson(finalBookingData.getOrderDetail()));
        // The item count is sent only for subcategories priced by items.
        if (getPricing().equals("items")) {
            fieldMap.put("selectedItemSize", String.valueOf(selectedItemSize));
        }
        return fieldMap;
    }

    /**
     * On success the server's message is shown and the service history opens in place of this
     * screen. Failures go through ErrorCodes.
     */
    public void bookOrderServerCall() {
        LoadingBox.showLoadingDialog(this, "Loading...");
        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        // The answer is read as text, so this call goes through the StringConverter client.
        RestClient.getApiService().bookOrder(authorization_key, getBookingFieldMap(), new Callback<String>() {
            @Override
            public void success(String answer, Response response) {
                LoadingBox.dismissLoadingDialog();
                String message = "";
                try {
                    // optString gives an empty string when there is no message key, and a parse
                    // failure leaves the message empty, so no toast is shown.
                    message = new JSONObject(answer).optString("message");
                } catch (Exception e) {
                    Log.v("bookOrder answer", e.toString());
                }
                if (!message.isEmpty()) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                // The service history opens whether or not a message came back.
                CommonUtils.GoToActivity(BookingActivity.this, ServiceHistory.class);
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // The loading box is closed before the error is handled.
                ErrorCodes.checkCode(BookingActivity.this, error, true);
            }
        });
    }
}
