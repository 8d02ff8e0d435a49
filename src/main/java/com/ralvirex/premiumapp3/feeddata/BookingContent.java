/*
 * Holds one booking as the server describes it: its status, times, up to four addresses, the
 * driver and vehicle once known, the passenger's rating and the price. Only status and
 * vendorRating have setters, so they are the only values the app can change on a loaded booking.
 * Coordinates come out as LatLng values, null where an address or a vehicle position is missing,
 * and the status helpers compare against BookingStatus. VehicleDetails and Rating nest inside, so
 * the whole booking serializes as one object.
 */
package com.ralvirex.premiumapp3.feeddata;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A booking as the server gives it. Java, so Kotlin reads it both as properties (bookingId,
 * isActive) and through getters; Serializable, as dialog content. Dates are UTC strings:
 * utcBookingDate is when it was made, utcPickupDate when the passenger is collected.
 */
public class BookingContent implements Serializable {
    /**
     * These fields have no setters apart from status and vendorRating, so their values come from
     * whatever reads the server's reply into this object; the Java boolean isAsap gets an isAsap()
     * getter that Kotlin reads as a property.
     */
    private int bookingId;
    private BookingStatus status;
    private boolean isAsap;
    private String utcBookingDate;
    private String utcPickupDate;
    private String utcLastUpdateDate;
    private AppAddress fromAddress;
    private AppAddress via1Address;
    private AppAddress via2Address;
    private AppAddress toAddress;
    private String vehicleSpecification;
    private VehicleDetails vehicleDetails;
    private String vendorPhone;
    private int vendorRating;
    /**
     * Boxed, so a booking without a price reads as null rather than 0.0.
     */
    private Double price;
    private String currency;

    public int getBookingId() { return bookingId; }
    @Nullable public BookingStatus getStatus() { return status; }
    /**
     * Lets a booking that is already loaded take a new status, for example from an event, without
     * a reload.
     */
    public void setStatus(@Nullable BookingStatus status) { this.status = status; }
    public boolean isAsap() { return isAsap; }
    @Nullable public String getUtcBookingDate() { return utcBookingDate; }
    @Nullable public String getUtcPickupDate() { return utcPickupDate; }
    @Nullable public String getUtcLastUpdateDate() { return utcLastUpdateDate; }
    @Nullable public AppAddress getFromAddress() { return fromAddress; }
    @Nullable public AppAddress getToAddress() { return toAddress; }
    @Nullable public String getVehicleSpecification() { return vehicleSpecification; }
    @Nullable public VehicleDetails getVehicleDetails() { return vehicleDetails; }
    public boolean hasVehicleDetails() { return vehicleDetails != null; }
    @Nullable public String getVendorPhone() { return vendorPhone; }
    /** The passenger's rating of the ride; 0 until rated. */
    public int getVendorRating() { return vendorRating; }
    public void setVendorRating(int vendorRating) { this.vendorRating = vendorRating; }
    @Nullable public Double getPrice() { return price; }
    @Nullable public String getCurrency() { return currency; }

    /**
     * Unlike AppAddress.latLng, these return null when the address is missing; the via addresses
     * are exposed only this way.
     */
    @Nullable public LatLng getFromAddressLatLng() { return latLng(fromAddress); }
    @Nullable public LatLng getVia1AddressLatLng() { return latLng(via1Address); }
    @Nullable public LatLng getVia2AddressLatLng() { return latLng(via2Address); }
    @Nullable public LatLng getToAddressLatLng() { return latLng(toAddress); }

    /**
     * A null status makes every one of these checks false.
     */
    public boolean isConfirmed() { return status == BookingStatus.Confirmed; }
    public boolean isDriverOffered() { return status == BookingStatus.DriverOffered; }
    public boolean isVehicleArrived() { return status == BookingStatus.VehicleArrived; }
    public boolean isCancelled() { return status == BookingStatus.Cancelled; }
    /** Neither finished nor of unknown status. */
    public boolean isActive() { return status != null && !status.isFinished(); }
    /** Only a completed ride can be rated. */
    public boolean canRate() { return status == BookingStatus.Completed; }

    @Nullable
    private static LatLng latLng(@Nullable AppAddress address) {
        return address == null ? null : new LatLng(address.getLatitude(), address.getLongitude());
    }

    /**
     * The driver and vehicle, once a driver is offered or assigned. The vehicle's position is
     * where the server last saw it.
     */
    public static class VehicleDetails implements Serializable {
        private String driverName;
        private String badgeId;
        private Rating rating;
        private String driverCallSign;
        /**
         * Boxed, so a position the server left out stays null instead of reading as 0.0.
         */
        private Double latitude;
        private Double longitude;
        private String colour;
        private String make;
        private String model;
        private String registration;

        @Nullable public String getDriverName() { return driverName; }
        @Nullable public String getBadgeId() { return badgeId; }
        @Nullable public Rating getRating() { return rating; }
        @Nullable public String getDriverCallSign() { return driverCallSign; }
        @Nullable public String getColour() { return colour; }
        @Nullable public String getMake() { return make; }
        @Nullable public String getModel() { return model; }
        @Nullable public String getRegistration() { return registration; }

        @Nullable
        public LatLng getVehicleLatLng() {
            // Both coordinates must be present. With one missing there is no position: for
            // example, latitude 51.5 with a null longitude gives null.
            return latitude == null || longitude == null ? null : new LatLng(latitude, longitude);
        }
    }

    /** The driver's average rating from passengers. */
    public static class Rating implements Serializable {
        /**
         * Boxed, so a missing average stays null; callers reach it as getRating().getRating() from
         * VehicleDetails.
         */
        private Double rating;

        @Nullable public Double getRating() { return rating; }
    }
}
