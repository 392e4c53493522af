/*
 * Static date helpers for Brazilian Portuguese text: parsing and formatting dd/MM/yyyy strings,
 * month and weekday names, ages, relative times and day labels. Each formatter is a new
 * SimpleDateFormat built inside the call, so none is shared between calls; unless a zone is set,
 * parsing and formatting use the device's default time zone. ISO-8601 strings enter through
 * isoToDate, which reads them as GMT. formatDateToHourDifference passes the result to
 * differenceBetweenDates, while isoToFormatedStringDateAndHour labels it through getDayType and
 * dateToStringWithoutYear. getAge and isAfter work from the fields given by getDayOfDate,
 * getMonthOfDate and getYearOfDate.
 */
package daniel.rocha.carnaval2015.utils;

import android.util.Log;

import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    /**
     * Log tag used by isValidFormat when a parse fails.
     */
    private static final String TAGLOG = "DateHelper";

    /**
     * Codes returned by getDayType and switched on by isoToFormatedStringDateAndHour; NOTHING
     * means the instant is not today, yesterday or tomorrow.
     */
    public class DAY_TYPES {

        public static final int NOTHING = 0;
        public static final int TODAY = 1;
        public static final int YESTERDAY = 2;
        public static final int TOMORROW = 3;
    }

    /**
     * Same as getAge but as decimal text, so a null birthday gives "0".
     */
    public static String getStringAge(Date birthday){
        return (new Integer(getAge(birthday))).toString();
    }

    /**
     * Counts whole years from the calendar fields of birthday: it subtracts the years, then takes
     * one off if today's day of year is still before the birthday's. Example: born 10/03/2000 and
     * today 05/02/2024 gives 24, and day 36 is before day 70, so the result is 23. A null birthday
     * gives 0.
     */
    public static int getAge(Date birthday){
        if(birthday == null) return 0;
        int dayBD = getDayOfDate(birthday);
        int monthBD = getMonthOfDate(birthday);
        int yearBD = getYearOfDate(birthday);

        Calendar dateOfBirth = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dateOfBirth.set(yearBD, monthBD, dayBD);
        int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dateOfBirth.get(Calendar.DAY_OF_YEAR)){
            age--;
        }
        Integer ageInt = new Integer(age);
        return ageInt;
    }

    /**
     * Any exception, such as a null date, gives "-" instead of the day number.
     */
    public static String getDayOfMonth(Date date){
        try{
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        }
        catch(Exception e){
            return "-";
        }
    }

    /**
     * Three-letter Portuguese month abbreviation with only the first letter capital, for the date
     * in the default zone; a null date gives "-".
     */
    public static String getPartMonthName(Date date){
        String monthStr = null;
        if(date == null) return "-";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month;

        month = cal.get(Calendar.MONTH);
        switch(month){
            case Calendar.JANUARY:
                monthStr = "Jan";
                break;
            case Calendar.FEBRUARY:
                monthStr = "Fev";
                break;
            case Calendar.MARCH:
                monthStr = "Mar";
                break;
            case Calendar.APRIL:
                monthStr = "Abr";
                break;
            case Calendar.MAY:
                monthStr = "Mai";
                break;
            case Calendar.JUNE:
                monthStr = "Jun";
                break;
            case Calendar.JULY:
                monthStr = "Jul";
                break;
            case Calendar.AUGUST:
                monthStr = "Ago";
                break;
            case Calendar.SEPTEMBER:
                monthStr = "Set";
                break;
            case Calendar.OCTOBER:
                monthStr = "Out";
                break;
            case Calendar.NOVEMBER:
                monthStr = "Nov";
                break;
            case Calendar.DECEMBER:
                monthStr = "Dez";
                break;
        }

        return monthStr;
    }

    /**
     * Full Portuguese month name for the date in the default zone; a null date gives "-".
     */
    public static String getMonthName(Date date){
        String monthStr = null;
        if(date == null) return "-";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month;

        month = cal.get(Calendar.MONTH);
        switch(month){
            case Calendar.JANUARY:
                monthStr = "Janeiro";
                break;
            case Calendar.FEBRUARY:
                monthStr = "Fevereiro";
                break;
            case Calendar.MARCH:
                monthStr = "Março";
                break;
            case Calendar.APRIL:
                monthStr = "Abril";
                break;
            case Calendar.MAY:
                monthStr = "Maio";
                break;
            case Calendar.JUNE:
                monthStr = "Junho";
                break;
            case Calendar.JULY:
                monthStr = "Julho";
                break;
            case Calendar.AUGUST:
                monthStr = "Agosto";
                break;
            case Calendar.SEPTEMBER:
                monthStr = "Setembro";
                break;
            case Calendar.OCTOBER:
                monthStr = "Outubro";
                break;
            case Calendar.NOVEMBER:
                monthStr = "Novembro";
                break;
            case Calendar.DECEMBER:
                monthStr = "Dezembro";
                break;
        }

        return monthStr;
    }

    /**
     * Inverse of getMonthAbrv: maps an upper-case Portuguese abbreviation to a 0-based Calendar
     * month, for example "MAR" to 2. The match is exact and case-sensitive, so "Mar" gives -1, as
     * does any unknown text. A null argument throws NullPointerException.
     */
    public static int getMonthNumberByAbrv(String monthAb){
        int month = -1;
        if(monthAb.equals("JAN")){
            month = 0;
        }
        else if(monthAb.equals("FEV")){
            month = 1;
        }
        else if(monthAb.equals("MAR")){
            month = 2;
        }
        else if(monthAb.equals("ABR")){
            month = 3;
        }
        else if(monthAb.equals("MAI")){
            month = 4;
        }
        else if(monthAb.equals("JUN")){
            month = 5;
        }
        else if(monthAb.equals("JUL")){
            month = 6;
        }
        else if(monthAb.equals("AGO")){
            month = 7;
        }
        else if(monthAb.equals("SET")){
            month = 8;
        }
        else if(monthAb.equals("OUT")){
            month = 9;
        }
        else if(monthAb.equals("NOV")){
            month = 10;
        }
        else if(monthAb.equals("DEZ")){
            month = 11;
        }
        return month;
    }

    /**
     * Year of the date in the default zone as decimal text, for example 2015.
     */
    public static String getYear(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return "" + cal.get(Calendar.YEAR);
    }

    /**
     * Upper-cased Portuguese weekday name for an epoch-millisecond instant in the default zone,
     * for example "SÁBADO"; toUpperCase uses the default locale.
     */
    public static String getDayOfWeek(long millis){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);

        int dayNum = cal.get(Calendar.DAY_OF_WEEK);
        String dayStr = "";

        if(Calendar.MONDAY == dayNum){
            dayStr = "segunda";
        }
        else if(Calendar.TUESDAY == dayNum){
            dayStr = "terça";
        }
        else if(Calendar.WEDNESDAY == dayNum){
            dayStr = "quarta";
        }
        else if(Calendar.THURSDAY == dayNum){
            dayStr = "quinta";
        }
        else if(Calendar.FRIDAY == dayNum){
            dayStr = "sexta";
        }
        else if(Calendar.SATURDAY == dayNum){
            dayStr = "sábado";
        }
        else if(Calendar.SUNDAY == dayNum){
            dayStr = "domingo";
        }

        return dayStr.toUpperCase();
    }

    /**
     * True when the start of date parses with dateFormat; a parse failure is logged and gives
     * false. parse(String) need not consume the whole text and the format is lenient, so
     * "12/05/2015abc" passes for dd/MM/yyyy and "32/01/2015" rolls over to 01/02/2015. An invalid
     * pattern throws IllegalArgumentException, which is not caught here.
     */
    public static boolean isValidFormat(String dateFormat, String date) {
        Date startDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            startDate = sdf.parse(date);
        } catch (ParseException e) {
            Log.e(TAGLOG, "Não foi possível checar a data", e);
        }
        return startDate != null;
    }

    /**
     * Formats the calendar's instant as dd/MM/yyyy with a pt-BR formatter; this gives the same
     * digits as the Date overload further down.
     */
    public static String dateToString(Calendar cal) {
        final String DATE_FORMAT_NOW = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW,
                new Locale("pt", "BR"));
        return sdf.format(cal.getTime());
    }

    /**
     * Parses the text with the legacy Date(String) constructor, which reads slash dates as
     * month/day/year, then writes dd/MM/yyyy, so "12/25/2015" becomes "25/12/2015". Text it cannot
     * parse throws IllegalArgumentException, which is not caught.
     */
    public static String fromUsToBrFormat(String dateToConvert) {
        final String date_from_user = dateToConvert;
        final String DATE_FORMAT_NOW = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String stringDate = sdf.format(new Date(date_from_user));

        return stringDate;
    }

    /**
     * Formats an existing Date as dd/MM/yyyy HH:mm:ss on a 24-hour clock in the default zone; no
     * parsing or conversion happens.
     */
    public static String fromUsDateToBrDateTimeFormat(Date dateToConvert) {
        final String DATE_FORMAT_NOW = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String stringDate = sdf.format(dateToConvert);

        return stringDate;
    }

    /**
     * Same as the method above, without the time part.
     */
    public static String fromUsDateToBrDate(Date dateToConvert) {
        final String DATE_FORMAT_NOW = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String stringDate = sdf.format(dateToConvert);

        return stringDate;
    }

    /**
     * Parses dd/MM/yyyy into a Date at local midnight, or returns null when the text does not
     * parse.
     */
    public static Date stringToDate(String strDate) {
        Date date = null;
        final String DATE_FORMAT_NOW = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            return null;
        }

        return date;
    }

    public static String dateToString(Date startDate) {
        final String DATE_FORMAT_NOW = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(startDate);
    }
    public static String dateToStringWithoutYear(Date startDate) {
        final String DATE_FORMAT_NOW = "dd/MM";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(startDate);
    }

    /**
     * Same parsing as stringToDate: dd/MM/yyyy to local midnight, null on failure.
     */
    public static Date formatServerDate(String strServerDate) {
        Date date = null;
        final String DATE_FORMAT_NOW = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        try {
            date = sdf.parse(strServerDate);
        } catch (ParseException e) {
            return null;
        }

        return date;
    }

    /**
     * Date form of getCalendarByDateAndHour; null when that returns null or throws.
     */
    public static Date formatServerDate(String strServerDate, String strHour) {
        Date date = null;
        try {
            Calendar cal = getCalendarByDateAndHour(strServerDate, strHour);
            if (cal != null) {
                date = cal.getTime();
            }
        } catch (Exception e) {
            return null;
        }
        return date;
    }

    /**
     * Builds a Calendar from a dd/MM/yyyy date and an HH:mm hour, so "14/02/2015" and "21:30" give
     * 14 Feb 2015 at 21:30 local time. Seconds and milliseconds stay zero because the parsed date
     * starts at midnight. Any failure, including a missing colon or a non-numeric part, returns
     * null; it is logged only when the exception carries a non-empty message.
     */
    public static Calendar getCalendarByDateAndHour(String strServerDate,
                                                    String strHour) {
        final String DATE_FORMAT_NOW = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        try {
            Date date = sdf.parse(strServerDate);
            String[] arrhour = strHour.split(":");
            int hours = Integer.parseInt(arrhour[0]), mins = Integer
                    .parseInt(arrhour[1]);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, mins);
            return calendar;
        } catch (Exception e) {
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                Logger.logException("CalendarByDateAndHour", e);
            }
            return null;
        }
    }

    /**
     * Parses a dd/MM/yyyy HH:mm:ss string into a Date, or returns null when it does not parse.
     */
    public static Date fromUsToBrDateTimeFormat(String dateToConvert) {
        Date date = null;

        final String DATE_FORMAT_NOW = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        try {
            date = sdf.parse(dateToConvert);
        } catch (ParseException e) {
            return null;
        }

        return date;
    }

    /**
     * Parses with the legacy Date(String) constructor and writes the result as MM/dd/yyyy.
     * Unparseable text throws IllegalArgumentException, which is not caught.
     */
    public static String fromBrToUsFormat(String dateToConvert) {
        final String date_from_user = dateToConvert;

        final String DATE_FORMAT_NOW = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

        String stringDate = sdf.format(new Date(date_from_user));

        return stringDate;
    }

    /**
     * Current local time as dd/MM/yyyy HH:mm:ss.
     */
    public static String getBrDateTimeNow() {
        final String DATE_FORMAT_NOW = "dd/MM/yyyy HH:mm:ss";
        return getDateTimeNow(DATE_FORMAT_NOW);
    }

    /**
     * Current local time as yyyy/MM/dd HH:mm:ss.
     */
    public static String getUSDateTimeNow() {
        final String DATE_FORMAT_NOW = "yyyy/MM/dd HH:mm:ss";
        return getDateTimeNow(DATE_FORMAT_NOW);
    }

    /**
     * Formats the current instant with the given pattern in the default zone.
     */
    private static String getDateTimeNow(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    // FORMATA UMA DATA ISO8601 PARA O TEXTO dd/MM/yyyy HH:mm:ss
    public static String isoToString(String date) {
        Log.i("ISO DATE: ", date);
        // The pattern needs milliseconds and a literal Z, as in "2015-02-14T18:30:00.000Z". The
        // text is read as GMT but formatted in the default zone, so on a UTC-3 device that example
        // prints "14/02/2015 15:30:00". Any failure returns "data invalida".
        SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        fullDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            return formatter.format(fullDate.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
            return "data invalida";
        }
    }

    // FORMATA UMA DATA ISO8601 PARA "Em { dias | horas | minutos }" CASO
    // SEJA UMA DATA NO FUTURO E "Hà { dias | horas | minutos } atrás" CASO SEJA UMA DATA NO PASSADO
    public static String formatDateToHourDifference(String isoDate) {
        Date date = isoToDate(isoDate);
        if (date == null) {
            return "data invalida";
        }

        Date today = new Date();

        // The later instant goes first because differenceBetweenDates counts positive only when
        // its first argument is later. Three hours ahead gives "Em 3 horas", while an instant
        // equal to now falls to the past branch as "Hà alguns instantes atrás".
        if(date.after(today)){
            return "Em "+differenceBetweenDates(date, today);//date - today
        }

        return "Hà "+differenceBetweenDates(today, date) + " atrás";// today - date
    }

    // FORMATA UMA DATA ISO8601 PARA {Hoje | Ontem | Amanhã | 07/01 } às 12:30
    public static String isoToFormatedStringDateAndHour(String isoDate) {
        Date date = isoToDate(isoDate);
        if (date == null) {
            return "data invalida";
        }

        String result = "";

        // The label comes from getDayType in the default zone, and the default branch matches
        // NOTHING. The hour is unpadded but minutes are padded, so 9:05 today gives "Hoje às 9:05"
        // and an unlabelled day gives text such as "07/01 às 21:30".
        switch(getDayType(date.getTime())){
            case DAY_TYPES.TODAY:
                result = "Hoje às ";
                break;
            case DAY_TYPES.YESTERDAY:
                result = "Ontem às ";
                break;
            case DAY_TYPES.TOMORROW:
                result = "Amanhã às ";
                break;
            case DAY_TYPES.NOTHING:
                result = dateToStringWithoutYear(date)+" às ";
                break;
            default:
                result = dateToStringWithoutYear(date)+" às ";
                break;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Fixing Locale.US keeps the padded minutes in ASCII digits whatever the device locale.
        result+=cal.get(Calendar.HOUR_OF_DAY)+":"+String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE));

        return result;
    }

    // FORMATA UMA DATA ISO8601 PARA DATA
    public static Date isoToDate(String date) {
        Log.i("ISO DATE: ", date);
        // Same GMT ISO pattern as isoToString; returns null instead of throwing when the text does
        // not match.
        SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        fullDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            return fullDate.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // RETORNA O INTERVALO ENTRE DUAS DATAS EM DIAS, HORAS OU MINUTOS
    // 20 minutos
    // 3 horas
    // 20 dias
    public static String differenceBetweenDates(Date startDate, Date endDate) {

        // Splits endDate minus startDate into days, then hours and minutes from the remainders,
        // negating each count, so counts are positive only when startDate is later. Only the
        // largest non-zero unit is returned, singular for 1. Example: start 14:00 and end 11:30 on
        // the same day give -9,000,000 ms, 0 days, then -2 hours negated to 2, so "2 horas". Under
        // a minute, or an earlier startDate, gives "alguns instantes".
        long secondInMillis = 1000;
        long minuteInMillis = secondInMillis * 60;
        long hourInMillis = minuteInMillis * 60;
        long dayInMillis = hourInMillis * 24;

        long different = endDate.getTime() - startDate.getTime();

        long days = (different / dayInMillis)*-1;
        different = different % dayInMillis;

        long hours = (different / hourInMillis)*-1;
        different = different % hourInMillis;

        long minutes = (different / minuteInMillis)*-1;
        different = different % minuteInMillis;

        long seconds = (different / secondInMillis);
        if(days > 0){
            return days==1?days+" dia":days+" dias";
        }
        if(hours > 0){
            return hours==1?hours+" hora":hours+" horas";
        }
        if(minutes > 0){
            return minutes==1?minutes+" minuto":minutes+" minutos";
        }
        return "alguns instantes";
    }

    // RETORNA O INTERVALO ENTRE DUAS DATAS EM DIAS
    public static long getDifferenceBetweenDatesInDays(Date startDate, Date endDate) {
        // Whole days of endDate minus startDate, negated and truncated toward zero, so the result
        // is positive when startDate is later. A gap of 3 days 5 hours gives 3, and 23 hours gives
        // 0.
        long secondInMillis = 1000;
        long minuteInMillis = secondInMillis * 60;
        long hourInMillis = minuteInMillis * 60;
        long dayInMillis = hourInMillis * 24;

        long different = endDate.getTime() - startDate.getTime();

        long days = (different / dayInMillis)*-1;

        return days;
    }

    /**
     * Classifies an instant against now by calendar day in the default zone. Within the same month
     * and year it compares days of month. Across a month boundary it only checks two cases, and
     * both dates must share a year: today is the last day and the instant is on the 1st of the
     * next month, or today is the 1st and the instant is on the last day of the previous month.
     * Example: now 31/01 and instant 01/02 give TOMORROW; anything unmatched stays NOTHING.
     */
    public static int getDayType(long millis) {

        int type = DAY_TYPES.NOTHING;

        Calendar otherCal = Calendar.getInstance();
        otherCal.setTimeInMillis(millis);

        Calendar nowCal = Calendar.getInstance();

        int dayLater = otherCal.get(Calendar.DAY_OF_MONTH);
        int dayNow = nowCal.get(Calendar.DAY_OF_MONTH);

        otherCal.set(Calendar.DAY_OF_MONTH, dayLater);


        if (nowCal.get(Calendar.MONTH) == otherCal.get(Calendar.MONTH) && nowCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR)) {

            if (nowCal.get(Calendar.DAY_OF_MONTH) == otherCal.get(Calendar.DAY_OF_MONTH)) {
                type = DAY_TYPES.TODAY;
            } else if (nowCal.get(Calendar.DAY_OF_MONTH) - otherCal.get(Calendar.DAY_OF_MONTH) == -1) {
                type = DAY_TYPES.TOMORROW;
            } else if (nowCal.get(Calendar.DAY_OF_MONTH) - otherCal.get(Calendar.DAY_OF_MONTH) == 1) {
                type = DAY_TYPES.YESTERDAY;
            }
        }
        //quando for ultimo dia do mes agora
        else if (nowCal.getActualMaximum(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)) {
            if (nowCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR)) {

                if ((nowCal.get(Calendar.MONTH) + 1) == otherCal.get(Calendar.MONTH) && otherCal.get(Calendar.DAY_OF_MONTH) == 1) {
                    type = DAY_TYPES.TOMORROW;
                }
            }
        }
        //quando for primeiro dia do mes agora
        else if (nowCal.getActualMinimum(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)) {
            if (nowCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR)) {

                if ((nowCal.get(Calendar.MONTH) - 1) == otherCal.get(Calendar.MONTH) && otherCal.getActualMaximum(Calendar.DAY_OF_MONTH) == otherCal.get(Calendar.DAY_OF_MONTH)) {
                    type = DAY_TYPES.YESTERDAY;
                }
            }
        }
        return type;
    }

    /**
     * Field extractors in the default zone; a null date throws NullPointerException from setTime.
     */
    public static int getDayOfDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonthOfDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

    public static int getYearOfDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Compares calendar days only, ignoring the time: true when date2 falls on the same day as
     * date1 or later. Example: date1 10/03/2015 18:00 and date2 10/03/2015 08:00 give true, while
     * date2 on 09/03 gives false.
     */
    public static boolean isAfter(Date date1, Date date2){
        int day1 = getDayOfDate(date1);
        int month1 = getMonthOfDate(date1);
        int year1 = getYearOfDate(date1);

        int day2 = getDayOfDate(date2);
        int month2 = getMonthOfDate(date2);
        int year2 = getYearOfDate(date2);

        if(year2 > year1) return true;

        if(year2 == year1 && month2 > month1) return true;

        if(year2 == year1 && month2 == month1 && day2 >= day1) return true;

        return false;
    }

    /**
     * Validates a day and month given as text plus a numeric year. Days 1-31 and months 1-12 pass
     * the range checks, and day "31" fails for April, June, September and November as written in
     * the listed strings. February allows 29 only when the year is divisible by 4, so "29", "02",
     * 2016 is true but false with 2015. Non-numeric text fails through the caught
     * NumberFormatException.
     */
    public static boolean isValidDate(String diaNascimentoCadastro, String mesNascimentoCadastro, int anoNascimentoCadastro) {
        try {
            int dia = Integer.parseInt(diaNascimentoCadastro);
            int mes = Integer.parseInt(mesNascimentoCadastro);
            if (dia <= 0 || dia > 31) return false;
            if (mes <= 0 || mes > 12) return false;
            if (diaNascimentoCadastro.equals("31") //dia 31
                    && (mesNascimentoCadastro.equals("4") || mesNascimentoCadastro.equals("6") || mesNascimentoCadastro.equals("9") || mesNascimentoCadastro.equals("11")
                    || mesNascimentoCadastro.equals("04") || mesNascimentoCadastro.equals("06") || mesNascimentoCadastro.equals("09"))) {//meses especificos
                return false;
            }
            if (mesNascimentoCadastro.equals("2") || mesNascimentoCadastro.equals("02")) {
                //ano bissexto
                if (anoNascimentoCadastro % 4 == 0){
                    if(diaNascimentoCadastro.equals("30") || diaNascimentoCadastro.equals("31")){
                        return false;
                    }
                    else{
                        return true;
                    }
                }
                else {
                    if(diaNascimentoCadastro.equals("29") || diaNascimentoCadastro.equals("30") || diaNascimentoCadastro.equals("31")){
                        return false;
                    }
                    else{
                        return true;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inverse of getMonthNumberByAbrv: maps a 0-based Calendar month to its upper-case
     * abbreviation, for example 11 to "DEZ"; a value outside 0-11 returns the initial empty value.
     */
    public static String getMonthAbrv(int month){
        String monthAb = "";
        switch (month) {
            case Calendar.JANUARY:
                monthAb = "JAN";
                break;

            case Calendar.FEBRUARY:
                monthAb = "FEV";
                break;

            case Calendar.MARCH:
                monthAb = "MAR";
                break;

            case Calendar.APRIL:
                monthAb = "ABR";
                break;

            case Calendar.MAY:
                monthAb = "MAI";
                break;

            case Calendar.JUNE:
                monthAb = "JUN";
                break;

            case Calendar.JULY:
                monthAb = "JUL";
                break;

            case Calendar.AUGUST:
                monthAb = "AGO";
                break;

            case Calendar.SEPTEMBER:
                monthAb = "SET";
                break;

            case Calendar.OCTOBER:
                monthAb = "OUT";
                break;

            case Calendar.NOVEMBER:
                monthAb = "NOV";
                break;

            case Calendar.DECEMBER:
                monthAb = "DEZ";
                break;
        }
        return monthAb;
    }
}
