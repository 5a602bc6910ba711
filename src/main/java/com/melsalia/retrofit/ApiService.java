/*
 * Declares the Retrofit 1.x REST interface the app uses for its customer backend, plus one
 * reverse-geocoding lookup. A RestAdapter turns each method into an HTTP request built from its
 * annotations, runs it off the calling thread, and hands the parsed result or a RetrofitError to
 * the supplied Callback, which is why every method returns void. Calls made for a signed-in user
 * send the access token in the authorization header, while the services list, email and social
 * login, registration, password reset, geocoding and payment-status calls send none. The
 * annotation on each argument decides whether its value travels as a form field, query parameter,
 * header or multipart part.
 */
package com.melsalia.retrofit;

import com.melsalia.models.CommonResponse;
import com.melsalia.models.addressess.AddressesData;
import com.melsalia.models.geoCode.GetGeoCode;
import com.melsalia.models.ordersData.MyOrders.OrderHistory;
import com.melsalia.models.ordersData.orderbiddetails.OrderSpData;
import com.melsalia.models.ordersData.orderdetailsonly.OrderDetailOlny;
import com.melsalia.models.promocode.PromoCodeData;
import com.melsalia.models.refferaldetails.RefferalDetails;
import com.melsalia.models.serviceproviders.ProvidersData;
import com.melsalia.models.servicesdata.CategoriesData;
import com.melsalia.models.updateuserdata.UpdatedProfile;
import com.melsalia.models.userdata.LoginData;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface ApiService {

    /**
     * The QueryMap entries become the query string exactly as given, so the caller must put every
     * parameter the lookup needs into the map; the reply parses into GetGeoCode.
     */
    @GET("/json")
    void reverseGeocodeResult(@QueryMap Map<String, String> params, Callback<GetGeoCode> callback);

    @GET("/customer/getServices")
    void GetServices(Callback<CategoriesData> callback);

    /**
     * Social login sends the id, device details and push token as a url-encoded form body, with no
     * authorization header, unlike the token-based login below.
     */
    @FormUrlEncoded
    @POST("/customer/loginViaFacebook")
    void LoginWithFacebook(@Field("facebook_id") String fb_id,
                           @Field("deviceType") String device,
                           @Field("email") String email,
                           @Field("appVersion") String appversion,
                           @Field("deviceToken") String deviceToken,
                           Callback<LoginData> callback);

    @FormUrlEncoded
    @POST("/customer/login")
    void LoginWithEmail(@Field("password") String password,
                        @Field("deviceType") String device,
                        @Field("countryCode") String countryCode,
                        @Field("phoneNo") String phone,
                        @Field("appVersion") String appversion,
                        @Field("deviceToken") String deviceToken,
                        Callback<LoginData> callback);

    /**
     * Re-login with a stored token: the token goes in the authorization header, and the current
     * device token and app version go in the form body.
     */
    @FormUrlEncoded
    @POST("/customer/loginViaAccessToken")
    void LoginViaAccessToken(@Header("authorization") String authorization,
                             @Field("deviceToken") String deviceToken,
                             @Field("appVersion") String appVersion,
                             Callback<LoginData> callback);

    /**
     * Multipart registration: each PartMap entry becomes a text part named by its key, and the
     * picture travels as the profilePic file part.
     */
    @Multipart
    @POST("/customer/register")
    void RegisterUser(@PartMap Map<String, TypedString> params,
                      @Part("profilePic") TypedFile typedFile,
                      Callback<LoginData> callback);

    /**
     * Same endpoint as RegisterUser but without the profilePic part, for sign-ups that have no
     * picture.
     */
    @Multipart
    @POST("/customer/register")
    void RegisterUserWithoutFile(@PartMap Map<String, TypedString> params,
                      Callback<LoginData> callback);


    @GET("/customer/resendVerifyOTP")
    void ResendVarifyOTP(@Header("authorization") String auth,
                         Callback<CommonResponse> callback);

    /**
     * The OTP travels in the query string; the body string is sent as well and is encoded by
     * whatever converter the adapter uses.
     */
    @PUT("/customer/verifyOTP")
    void VarifyOTP(@Header("authorization") String auth,
                   @Query("OTP") String otp,
                   @Body String s, Callback<CommonResponse> response);

    @GET("/customer/getAllAddress")
    void getAllAddress(@Header("authorization") String authToken,
                       Callback<AddressesData> response);

    /**
     * The Double coordinates are written into the form as text, and the reply is the same
     * address-list model that getAllAddress returns rather than a bare status.
     */
    @FormUrlEncoded
    @POST("/customer/addNewAddress")
    void AddNewAddress(@Header("authorization") String authToken,
                       @Field("locationLat")Double lat,
                       @Field("locationLong")Double lng,
                       @Field("address")String address,
                       Callback<AddressesData> callback);

    /**
     * Every filter is a query parameter; time and offset are strings, so the caller decides how
     * they are formatted.
     */
    @GET("/customer/getAvailableSp")
    void getAvailableServiceProviders(@Header("authorization") String authToken,
                                      @Query("subcategoryId") String subcategoryId,
                                      @Query("locationLat") Double lat,
                                      @Query("locationLong") Double lng,
                                      @Query("time") String time,
                                      @Query("offset") String offset,
                                      Callback<ProvidersData> response);

    /**
     * The whole order is sent as arbitrary form fields taken from the map, and the callback is
     * typed String, so the reply reaches it as text instead of a parsed model.
     */
    @FormUrlEncoded
    @POST("/customer/order")
    void bookOrder(@Header("authorization") String authToken,
                   @FieldMap HashMap<String, String> fieldMap,
                   Callback<String> response);

    @FormUrlEncoded
    @POST("/customer/findAvailableSP")
    void findAvailableSPForOrder(@Header("authorization") String authToken,
                                 @Field("orderId") String orderId,
                                 Callback<CommonResponse> response);

    @GET("/customer/getMyOrders")
    void getAllOrders(@Header("authorization") String authToken,
                      Callback<OrderHistory> response);

    /**
     * The order id is sent twice, once as a form field and once as a query parameter, each taken
     * from its own argument.
     */
    @FormUrlEncoded
    @POST("/customer/payViaPesapal")
    void getPaymentPesapalURL(@Header("authorization") String authToken,
                   @Field("orderId") String orderId,
                   @Query("orderId") String orderIdQuery,
                   Callback<CommonResponse> response);

    /**
     * Checks a payment by its tracking id and merchant reference, both sent as query parameters
     * and without an authorization header.
     */
    @GET("/customer/getPesapalPaymentStatus")
    void getPesapalPaymentStatus(@Query("pesapal_transaction_tracking_id") String pesapal_transaction_tracking_id,
                                 @Query("pesapal_merchant_reference") String pesapal_merchant_reference,
                                 Callback<CommonResponse> callback);

    @FormUrlEncoded
    @POST("/customer/applyCoupon")
    void applyPromoCode(@Header("authorization") String authToken,
                        @Field("orderId") String orderId,
                        @Field("couponCode") String couponcode,
                        Callback<PromoCodeData> response);

    @FormUrlEncoded
    @PUT("/customer/cashPaid")
    void cashPaid(@Header("authorization") String authToken,
                  @Field("orderId") String orderId,
                  Callback<CommonResponse> response);

    @FormUrlEncoded
    @PUT("/customer/cancelOrder")
    void cancelOrders(@Header("authorization") String authToken,
                      @Field("orderId") String orderId,
                      @Field("reason") String reason,
                      Callback<CommonResponse> response);

    /**
     * The int rating is sent as its decimal text in the form body, for example 4 becomes "4".
     */
    @FormUrlEncoded
    @PUT("/customer/rateSP")
    void rateServiceProvider(@Header("authorization") String authToken,
                             @Field("orderId") String orderId,
                             @Field("rating") int rating,
                             @Field("note") String feedBack,
                             Callback<CommonResponse> callback);

    @FormUrlEncoded
    @PUT("/customer/logout")
    void Logout(@Header("authorization") String authToken,
                @Field("dummy") String dummy,
                Callback<CommonResponse> response);

    @FormUrlEncoded
    @PUT("/customer/updateDefaultAddress")
    void updateDefaultAddress(@Header("authorization") String authToken,
                              @Field("address_id") String addressId,
                              Callback<CommonResponse> response);

    /**
     * The address id goes in the query string because this DELETE sends no body.
     */
    @DELETE("/customer/removeAddress")
    void deleteAddress(@Header("authorization") String authToken,
                       @Query("addressId") String addressId,
                       Callback<CommonResponse> response);

    @GET("/customer/cpReferalDetails")
    void cpReferalDetails(@Header("authorization") String authToken,
                          Callback<RefferalDetails> response);

    @GET("/customer/forgot_password")
    void ForgotPassword(@Query("email") String email,
                        Callback<CommonResponse> callback);

    @FormUrlEncoded
    @PUT("/customer/acceptSPRequest")
    void AcceptBid(@Header("authorization") String authorization,
                   @Field("orderId") String orderId,
                   @Field("serviceProviderId") String spId,
                   Callback<CommonResponse> callback);

    @FormUrlEncoded
    @PUT("/customer/rejectSPRequest")
    void RejectBid(@Header("authorization") String authorization,
                   @Field("orderId") String orderId,
                   @Field("serviceProviderId") String spId,
                   @Field("reason") String reason,
                   Callback<CommonResponse> callback);

    /**
     * Annotation order does not matter here; this is a form-encoded PUT like the others.
     */
    @PUT("/customer/changePassword")
    @FormUrlEncoded
    void changePassword(@Header("authorization") String authorization,
                        @Field("oldPassword") String oldPassword,
                        @Field("newPassword") String newPassword,
                        Callback<CommonResponse> callback);

    @GET("/customer/getOrderSPDetails")
    void getOrderDetails(@Header("authorization") String authorization,
                         @Query("orderId") String orderId,
                         @Query("spId") String spId,
                         Callback<OrderSpData> callback);

    @GET("/customer/getOnlyOrderDetails")
    void getOrderDetailsOnly(@Header("authorization") String authorization,
                             @Query("orderId") String orderId,
                             Callback<OrderDetailOlny> callback);

    @POST("/customer/updateCustomer")
    void updateProfileWithImage(@Header("authorization") String authorization,
                                @Body MultipartTypedOutput multipartTypedOutput,
                                Callback<UpdatedProfile> callback);

}
