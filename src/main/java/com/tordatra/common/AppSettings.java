package com.tordatra.common;

import app.model.Account;
import app.model.Bill;
import app.model.Entry;

import java.util.List;

/**
 * Keeps values for the whole process in static fields, so any class can store one with a setter
 * and read it back with the matching getter without creating an instance. Each setter replaces the
 * previous value, and each getter returns the field as it stands. A value therefore reads as null
 * until its setter has run. Arrays and lists are handed over by reference, not copied.
 */
public class AppSettings {

    /**
     * Each array field holds the very array the caller passed in, so later changes to its elements
     * are visible through the getter.
     */
    private static String[] fileNames;
    private static String[] labels;
    private static String[] numbers;
    private static String name;
    /**
     * Stored as a plain String in a static field, so it stays reachable for the life of the
     * process until setPassword replaces it, for example with null.
     */
    private static String password;
    private static String mobile;
    private static String host;
    private static String domain;
    private static String token;
    private static String email;
    private static String imei;
    private static String otp;
    private static String key;
    private static String locale;
    private static String groupName;
    /**
     * The list fields keep the caller's List object itself: adding to or clearing that list after
     * calling the setter changes what the getter returns later.
     */
    private static List<Account> accounts;
    private static List<Bill> bills;
    private static List<Entry> entries;
    private static List<String> messages;
    private static String journeyId;
    private static String firstName;

    public static void setLabels(String[] labels) {
        AppSettings.labels = labels;
    }

    public static void setDomain(String domain) {
        AppSettings.domain = domain;
    }

    public static void setJourneyId(String journeyId) {
        AppSettings.journeyId = journeyId;
    }

    public static void setMobile(String mobile) {
        AppSettings.mobile = mobile;
    }

    public static void setHost(String host) {
        AppSettings.host = host;
    }

    public static void setNumbers(String[] numbers) {
        AppSettings.numbers = numbers;
    }

    public static void setOtp(String otp) {
        AppSettings.otp = otp;
    }

    public static void setBills(List<Bill> bills) {
        AppSettings.bills = bills;
    }

    public static void setGroupName(String groupName) {
        AppSettings.groupName = groupName;
    }

    public static void setImei(String imei) {
        AppSettings.imei = imei;
    }

    public static void setKey(String key) {
        AppSettings.key = key;
    }

    public static void setLocale(String locale) {
        AppSettings.locale = locale;
    }

    public static void setName(String name) {
        AppSettings.name = name;
    }

    public static void setFirstName(String firstName) {
        AppSettings.firstName = firstName;
    }

    public static void setEntries(List<Entry> entries) {
        AppSettings.entries = entries;
    }

    public static void setPassword(String password) {
        AppSettings.password = password;
    }

    /**
     * Returns null until setFileNames has been called; that setter sits near the end of the class,
     * as getters and setters are not grouped in pairs.
     */
    public static String[] getFileNames() {
        return fileNames;
    }

    public static String getToken() {
        return token;
    }

    public static List<String> getMessages() {
        return messages;
    }

    public static String getEmail() {
        return email;
    }

    public static List<Account> getAccounts() {
        return accounts;
    }

    public static String[] getLabels() {
        return labels;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getJourneyId() {
        return journeyId;
    }

    public static String getMobile() {
        return mobile;
    }

    public static String getHost() {
        return host;
    }

    public static String[] getNumbers() {
        return numbers;
    }

    public static String getOtp() {
        return otp;
    }

    public static List<Bill> getBills() {
        return bills;
    }

    public static String getGroupName() {
        return groupName;
    }

    public static String getImei() {
        return imei;
    }

    public static String getKey() {
        return key;
    }

    public static String getLocale() {
        return locale;
    }

    public static String getName() {
        return name;
    }

    public static String getFirstName() {
        return firstName;
    }

    public static List<Entry> getEntries() {
        return entries;
    }

    public static String getPassword() {
        return password;
    }

    /**
     * No check is made on the argument, so passing null clears the stored array and getFileNames
     * then returns null.
     */
    public static void setFileNames(String[] fileNames) {
        AppSettings.fileNames = fileNames;
    }

    public static void setToken(String token) {
        AppSettings.token = token;
    }

    public static void setMessages(List<String> messages) {
        AppSettings.messages = messages;
    }

    public static void setEmail(String email) {
        AppSettings.email = email;
    }

    /**
     * Setting a new list replaces the reference only; any list returned earlier by getAccounts is
     * left untouched and still held by whoever read it.
     */
    public static void setAccounts(List<Account> accounts) {
        AppSettings.accounts = accounts;
    }
}
