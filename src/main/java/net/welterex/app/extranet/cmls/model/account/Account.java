/*
 * Plain holder for the logged-in agent: LoginModel names it as its data type, and each field has a
 * getter and a setter with no checks or conversion.
 */
package net.welterex.app.extranet.cmls.model.account;

/**
 * 登录的经纪人账户
 */
public class Account {
    /**
     * Unset, id and cityId are 0 while the String fields are null.
     */
    private int id;
    private String phone;
    private String sex;
    private String name;
    private String companyName;
    /**
     * cityId and cityName are separate fields, so setting one does not update the other.
     */
    private int cityId;
    private String cityName;
    private String code;
    /**
     * Stored and returned as given; no method here uses apiKey or secretKey.
     */
    private String apiKey;
    private String secretKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
