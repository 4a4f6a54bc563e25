/*
 * Models a payment card in two shapes. The public constructor builds a stored card with an id but
 * no CVV or expiry, while getRegisterObject builds one for registration with CVV and expiry but no
 * id. The brand is kept as the raw server string and mapped to a CreditCardBrand on read;
 * getBrandFromFullNumber instead derives it from the card number's first digit.
 */
package br.com.calvaria.model;

import br.com.calvaria.Config;
import br.com.calvaria.R;

import org.apache.commons.lang3.StringUtils;

public class CreditCard {

    private String id;
    private String holderName;
    private String number;
    private String brand;
    private String cvv;
    private int expirationMonth;
    private int expirationYear;

    public CreditCard(String id, String holderName, String number, String brand) {
        this.id = id;
        this.holderName = holderName;
        this.number = number;
        this.brand = brand;
    }

    /**
     * Private, so registration objects are made only through getRegisterObject.
     */
    private CreditCard(String holderName, String number, String brand, String cvv, int expirationMonth, int expirationYear) {
        this.holderName = holderName;
        this.number = number;
        this.brand = brand;
        this.cvv = cvv;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
    }

    /**
     * Each brand carries its server name, display label and icon drawable; OTHERS holds the same
     * three values as MASTERCARD.
     */
    public enum CreditCardBrand{

        MASTERCARD(Config.SERVER_CREDITCARD_BRAND_MASTER,"Mastercard",R.drawable.edu_ic_master),
        VISA(Config.SERVER_CREDITCARD_BRAND_VISA, "Visa",R.drawable.edu_ic_visa),
        OTHERS(Config.SERVER_CREDITCARD_BRAND_MASTER,"Mastercard",R.drawable.edu_ic_master);

        private String serverName;
        private String label;
        private int resDrawable;

        CreditCardBrand(String serverName, String label, int resDrawable) {
            this.serverName = serverName;
            this.label = label;
            this.resDrawable = resDrawable;
        }

        public String getLabel() {
            return label;
        }

        public String getServerName() {
            return serverName;
        }

        public int getResDrawable() {
            return resDrawable;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Only exact matches of the two configured server names map to MASTERCARD or VISA; null or any
     * other string gives OTHERS.
     */
    public CreditCardBrand getBrand() {
        return StringUtils.equals(brand, Config.SERVER_CREDITCARD_BRAND_MASTER) ? CreditCardBrand.MASTERCARD :
                StringUtils.equals(brand,Config.SERVER_CREDITCARD_BRAND_VISA) ? CreditCardBrand.VISA : CreditCardBrand.OTHERS;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Only the first digit is checked: a number starting with 4 gives VISA, 5 gives MASTERCARD and
     * anything else OTHERS. A null number throws NullPointerException.
     */
    public static CreditCardBrand getBrandFromFullNumber(final String number) {
        return number.startsWith("5") ? CreditCardBrand.MASTERCARD :
               number.startsWith("4") ? CreditCardBrand.VISA : CreditCardBrand.OTHERS;
    }

    public static CreditCard getRegisterObject(String holderName, String number, String brand, String cvv, int expirationMonth, int expirationYear) {
        return new CreditCard(holderName, number, brand, cvv, expirationMonth, expirationYear);
    }
}
