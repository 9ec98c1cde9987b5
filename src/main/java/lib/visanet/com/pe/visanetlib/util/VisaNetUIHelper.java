/*
 * Static helpers that share no state. They cover an IPv4 lookup over the network interfaces,
 * dp-to-pixel scaling from the system display metrics, Luhn and MM/YY expiry checks against the
 * current calendar, a vibration call that depends on the API level, and a bordered drawable sized
 * with dpToPx. The expiry checks chain: isValidExpiration checks the shape, then calls the month
 * and year checks, then compares with the current month.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;

/**
 * Helpers of the payment screen: device address, sizes, card and expiry checks, vibration and
 * the rounded backgrounds.
 */
public class VisaNetUIHelper {

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getIPAddress() {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, and
            // the first match returns. On a device with several IPv4 interfaces, the result
            // therefore depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            VisaNetLog.logError(e.getMessage());
        }
        return "";
    }

    public static int dpToPx(int dp) {
        // Scales by the system density, not by any context's density, and rounds to the nearest
        // pixel: 10 dp at density 2.75 is 27.5, which becomes 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Luhn checksum of a string of digits.
     */
    public static boolean luhnCheck(String card) {
        int sum = 0;
        boolean second = false;
        // Walks from the rightmost digit and doubles every second one. For example, 79927398713
        // sums to 70 and passes.
        for (int i = card.length() - 1; i >= 0; i--) {
            char c = card.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
            int digit = c - '0';
            if (second) {
                digit *= 2;
                // Subtracting 9 equals adding the two digits of the doubled value: 8 doubled is
                // 16, and 1+6 = 7 = 16-9.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            second = !second;
        }
        // An empty string leaves sum at 0, which is divisible by 10, so the length check is what
        // makes it fail.
        return card.length() > 0 && sum % 10 == 0;
    }

    /**
     * "MM/YY" with a month from 01 to 12, not before the current month.
     */
    public static boolean isValidExpiration(String date) {
        // Checks the shape before substring runs, so "1/30" or "12-30" fail here without an
        // exception.
        if (date.length() != 5 || date.charAt(2) != '/') {
            return false;
        }
        String month = date.substring(0, 2);
        String year = date.substring(3, 5);
        if (!isValidExpirationMount(month) || !isValidExpirationYear(year)) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        // A later two-digit year passes at once. In the current year the month must be this month
        // or later, and Calendar.MONTH counts from 0, hence the +1: with month index 2, "03"
        // passes and "02" fails.
        return Integer.parseInt(year) > now.get(Calendar.YEAR) % 100
                || Integer.parseInt(month) >= now.get(Calendar.MONTH) + 1;
    }

    public static boolean isValidExpirationMount(String month) {
        // The regex rejects signs, spaces and single digits before parseInt runs, so "1" and "+1"
        // fail and parseInt cannot throw.
        if (!month.matches("\\d{2}")) {
            return false;
        }
        int value = Integer.parseInt(month);
        return value >= 1 && value <= 12;
    }

    /**
     * Two digits, not before the current year.
     */
    public static boolean isValidExpirationYear(String year) {
        // Compares against the last two digits of the current year: an earlier year fails, and the
        // same year passes so that isValidExpiration can decide by month.
        return year.matches("\\d{2}") && Integer.parseInt(year) >= Calendar.getInstance().get(Calendar.YEAR) % 100;
    }

    public static void errorVibrate(Vibrator vibrator, long millis) {
        if (vibrator == null) {
            return;
        }
        // API 26 and later take a VibrationEffect; older levels use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }

    /**
     * A mutated copy of the rounded shape drawable, with a border of the given colour and width,
     * filled with the colour resource when one is given.
     */
    public static GradientDrawable customDrawable(Context context, int borderColor, int backgroundColorRes, int borderSizeDp, int shapeDrawableRes) {
        // mutate gives this drawable its own state, so the stroke and fill set below do not change
        // other views that load the same resource. The cast throws ClassCastException if the
        // resource is not a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, shapeDrawableRes).mutate();
        drawable.setStroke(dpToPx(borderSizeDp), borderColor);
        // Resource ids are positive, so 0 keeps the shape's own fill. borderColor, unlike this
        // argument, is a colour value rather than a resource id.
        if (backgroundColorRes > 0) {
            drawable.setColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        return drawable;
    }
}
