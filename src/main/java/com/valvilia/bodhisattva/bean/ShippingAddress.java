/*
 * Plain serializable record of one shipping address, decoded from the address list reply and sent
 * field by field when saving.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ShippingAddress implements Serializable {
    public String id;
    public String contacts; //收货人
    public String phone;    //电话
    public String province;
    public String city;
    public String area;
    public String district; //详细地址
}
