/*
 * Stores saved credit cards in the default SharedPreferences. One key holds all card ids as a
 * comma-joined list, and each card has four more keys, each built from a prefix plus the card id.
 * addCreditCard and saveCreditCard write the id list first and then the fields, while
 * getCreditCards reads the id list and rebuilds a CreditCard for each id from its fields.
 * clearCreditCard takes an id out of the list by rewriting it and then removes that card's four
 * field keys. Every write is committed synchronously on its own.
 */
package br.com.calvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.calvaria.model.CreditCard;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CreditCardUtil {

    /**
     * Holds the comma-joined card ids, such as 1,2,3, in insertion order; that order is the order
     * getCreditCards returns.
     */
    private static final String PREF_CREDIT_CARDS = "credit_cards";

    private static final String PREFIX_CREDIT_CARD_ID = "credit_card_id_";
    private static final String PREFIX_CREDIT_CARD_NAME = "credit_card_name_";
    private static final String PREFIX_CREDIT_CARD_NUMBER = "credit_card_number_";
    private static final String PREFIX_CREDIT_CARD_BRAND = "credit_card_brand_";


    private static SharedPreferences getSharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * For id 42 and the name prefix this gives credit_card_name_42.
     */
    private static String makeCreditCardSpecificPrefKey(String creditCardId, String prefix) {

        return prefix+creditCardId;
    }

    /**
     * True when the id list is non-empty; it does not check whether any card's fields exist.
     */
    public static boolean hasCreditCard(Context context){
        return StringUtils.isNotEmpty(getSharedPreferences(context).getString(PREF_CREDIT_CARDS, ""));
    }

    /**
     * A null id is never found; matching is an exact string comparison against the split id list.
     */
    public static boolean hasCreditCard(Context context, String creditCardId) {

        String[] creditCardIds = getCreditCardIds(context);

        if (creditCardId != null) {
            for (int i = 0; i < creditCardIds.length; i++) {
                if (StringUtils.equals(creditCardId, creditCardIds[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getCreditCardId(Context context, String creditCardId){
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_ID), null);
    }

    public static String getCreditCardName(Context context, String creditCardId){
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_NAME), null);
    }

    public static String getCreditCardNumber(Context context, String creditCardId){
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_NUMBER), null);
    }

    public static String getCreditCardBrand(Context context, String creditCardId){
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_BRAND), null);
    }

    /**
     * The id is stored as its own value, so getCreditCardId gives back the key suffix, or null for
     * a card that was never set.
     */
    public static void setCreditCardId(Context context, String creditCardId){
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_ID), creditCardId).commit();
    }

    public static void setCreditCardName(Context context, String creditCardId,String creditCardName){
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_NAME), creditCardName).commit();
    }

    public static void setCreditCardNumber(Context context, String creditCardId,String creditCardNumber){
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_NUMBER), creditCardNumber).commit();
    }

    public static void setCreditCardBrand(Context context, String creditCardId,String creditCardBrand){
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_BRAND), creditCardBrand).commit();
    }

    public static void saveCreditCard(Context context, ArrayList<CreditCard> creditCards){

        for (CreditCard creditCard : creditCards) {
            addCreditCard(context,creditCard);
        }
    }

    /**
     * addCreditCardId skips ids that are already listed, so adding a card again overwrites its
     * fields without duplicating the id. The brand is stored by its server name, so getBrand must
     * not return null.
     */
    public static void addCreditCard(Context context , CreditCard creditCard){

        addCreditCardId(context, creditCard.getId());
        setCreditCardId(context,creditCard.getId());
        setCreditCardName(context,creditCard.getId(),creditCard.getHolderName());
        setCreditCardNumber(context,creditCard.getId(),creditCard.getNumber());
        setCreditCardBrand(context,creditCard.getId(),creditCard.getBrand().getServerName());
    }

    /**
     * Any field that was never written comes back as null in the new card.
     */
    public static CreditCard getCreditCard(Context context, String creditCardId){

        return new CreditCard(getCreditCardId(context,creditCardId),getCreditCardName(context,creditCardId), getCreditCardNumber(context,creditCardId),getCreditCardBrand(context,creditCardId));
    }

    public static ArrayList<CreditCard> getCreditCards(Context context){

        ArrayList<CreditCard> response = new ArrayList<>();

        String[] creditCardIds = getCreditCardIds(context);

        for (int i = 0; i< creditCardIds.length; i++){
            response.add(getCreditCard(context,creditCardIds[i]));
        }

        return response;
    }

    public static void clearCreditCards(Context context){
        String[] creditCardIds = getCreditCardIds(context);

        for (int i = 0; i< creditCardIds.length; i++) {
            clearCreditCard(context,creditCardIds[i]);
        }
    }

    /**
     * The editor is created before removeCreditCardId runs but is committed after it as a separate
     * edit, so the id list is rewritten first and the four field keys go afterwards.
     */
    public static void clearCreditCard(Context context, String creditCardId){

        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        removeCreditCardId(context, creditCardId);

        editor.remove(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_ID));
        editor.remove(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_NAME));
        editor.remove(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_NUMBER));
        editor.remove(makeCreditCardSpecificPrefKey(creditCardId, PREFIX_CREDIT_CARD_BRAND));

        editor.commit();
    }

    /**
     * Appends by rebuilding the list string: an existing 1,2 plus 3 becomes 1,2,3, and an empty
     * list stores the id alone with no comma.
     */
    private static void addCreditCardId(Context context, String creditCardId) {

        if (!hasCreditCard(context, creditCardId)) {

            SharedPreferences sp = getSharedPreferences(context);
            String[] creditCardIds = getCreditCardIds(context);

            if (creditCardIds == null || creditCardIds.length == 0) {

                sp.edit().putString(PREF_CREDIT_CARDS, creditCardId).commit();


            } else {

                StringBuilder sB = new StringBuilder(creditCardIds[0]);
                for (int i = 1; i < creditCardIds.length; i++) {
                    sB.append(",");
                    sB.append(creditCardIds[i]);
                }

                sB.append(",");
                sB.append(creditCardId);

                sp.edit().putString(PREF_CREDIT_CARDS, sB.toString()).commit();

            }
        }
    }

    /**
     * Example: with 1,2,3 stored, removing 2 deletes the list key and then adds 1 and 3 back one
     * at a time through addCreditCardId. This leaves 1,3 in the original order.
     */
    private static void removeCreditCardId(Context context, String creditCardId) {

        if (hasCreditCard(context, creditCardId)) {

            SharedPreferences sp = getSharedPreferences(context);
            String[] creditCardIds = getCreditCardIds(context);

            sp.edit().remove(PREF_CREDIT_CARDS).commit();

            // Rebuild the id list with every id except the removed one
            for (int i = 0; i < creditCardIds.length; i++) {
                if (!StringUtils.equals(creditCardId,creditCardIds[i])) {

                    addCreditCardId(context,creditCardIds[i]);

                }
            }


        }

    }

    /**
     * StringUtils.split returns an empty array for the empty default and treats adjacent commas as
     * one separator, so no empty ids appear.
     */
    public static String[] getCreditCardIds(Context context) {
        return StringUtils.split(getSharedPreferences(context).getString(PREF_CREDIT_CARDS, ""), ",");
    }
}
