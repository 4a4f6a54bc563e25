/*
 * Retrofit declaration of the backend endpoints; each method returns an RxJava Observable that
 * emits the response body converted into the declared type. Path parameters replace the braced
 * segments of the URL, and Query parameters are appended to it. FormUrlEncoded methods send their
 * Field values as a form body.
 */
package br.com.calvaria.network;

import br.com.calvaria.model.Attendance;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.model.Dashboard;
import br.com.calvaria.model.EventCalendar;
import br.com.calvaria.model.GradeCollection;
import br.com.calvaria.model.NotificationCollection;
import br.com.calvaria.model.Payment;
import br.com.calvaria.model.PaymentDetail;
import br.com.calvaria.model.ScheduleCollection;
import br.com.calvaria.model.Student;

import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Interface with all the endpoint's
 */
public interface ServerAPI {

    /**
     * Password grant: username, password and grant_type go as form fields to the token endpoint.
     */
    @FormUrlEncoded
    @POST("/users/token")
    Observable<LoginRequest> login(@Field("username") String username, @Field("password") String password, @Field("grant_type") String grantType);

    @FormUrlEncoded
    @POST("/users/token/facebook")
    Observable<LoginRequest> loginFacebook(@Field("email") String email, @Field("facebookId") String facebookId);

    /**
     * Uses the same token endpoint as login, but the credentials travel in an explicit
     * Authorization header instead of form fields.
     */
    @FormUrlEncoded
    @POST("/users/token")
    Observable<LoginRequest> loginDigits(@Header("Authorization") String authHeader, @Field("grant_type") String grantType);

    @GET("/students")
    Observable<ArrayList<Student>> getStudents();

    /**
     * studentId becomes the student query parameter, as in /dashboards?student=42.
     */
    @GET("/dashboards")
    Observable<Dashboard> getDashboard(@Query("student") String studentId);

    /**
     * Notifications come wrapped in a NotificationCollection rather than as a bare list.
     */
    @GET("/students/{id}/news")
    Observable<NotificationCollection> notifications(@Path("id") String studentId);

    @GET("/invoices/{id}")
    Observable<PaymentDetail> getInvoiceDetail(@Path("id") String id);

    @GET("/students/{id}/invoices")
    Observable<ArrayList<Payment>> getInvoices(@Path("id") String studentId);

    @GET("/creditcards")
    Observable<ArrayList<CreditCard>> creditCards();

    /**
     * The card is serialized into the request body by the configured converter, not sent as form
     * fields.
     */
    @POST("/creditcards")
    Observable<CreditCard> registerCreditCard(@Body CreditCard card);

    @DELETE("/creditcards/{id}")
    Observable<EduBaseRequest> removeCreditCard(@Path("id") String id);

    @FormUrlEncoded
    @POST("/payments")
    Observable<EduBaseRequest> pay(@Field("invoiceId") String invoiceId, @Field("creditCardId") String creditCardId);

    @GET("/students/{id}/schedules")
    Observable<ArrayList<ScheduleCollection>> getSchedules(@Path("id") String studentId);

    @PUT("/news/{id}")
    Observable<EduBaseRequest> markNotificationAsRead(@Path("id") String notificationId);

    /**
     * minDate and maxDate go into the path as segments, so their text format must be one the
     * server accepts there.
     */
    @GET("/students/{id}/attendance/{minDate}/{maxDate}")
    Observable<ArrayList<Attendance>> getAttendance(@Path("id") String studentId, @Path("minDate") String minDate, @Path("maxDate") String maxDate);

    @GET("/student/{id}/grades")
    Observable<ArrayList<GradeCollection>> getGrades(@Path("id") String studentId);

    @GET("/students/{id}/events/{minDate}/{maxDate}")
    Observable<ArrayList<EventCalendar>> getEvents(@Path("id") String studentId, @Path("minDate") String minDate, @Path("maxDate") String maxDate);

    /**
     * Registers a device for a user; timezone is sent as an int and every other field as text.
     */
    @FormUrlEncoded
    @POST("/users/devices")
    Observable<EduBaseRequest> registerUserDevice(@Field("identifier") String identifier, @Field("userId") String userId, @Field("registrationId") String registrationId,
                                                  @Field("deviceType") String deviceType, @Field("deviceModel") String deviceModel, @Field("deviceOs") String deviceOs,
                                                  @Field("language") String language, @Field("timezone") int timezone, @Field("advertisingId") String advertisingId);

}
