/*
 * Wraps the shipping-address endpoints on BaseApi.post, each keyed by the member id mid. list
 * decodes its data through a TypeToken into a list of ShippingAddress, while save and delete only
 * report success or an ApiException.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.ShippingAddress;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 收货地址接口
 */
public class AddressApi extends BaseApi {
    public void list(String mid, RxObserver<BaseResponse<List<ShippingAddress>>> observer) {
        post("address/list", params("mid", mid), new TypeToken<List<ShippingAddress>>() {}.getType(), observer);
    }

    /** address.id 为 null 时新增，否则修改该地址 */
    public void save(String mid, ShippingAddress address, RxObserver<BaseResponse<Object>> observer) {
        // Every field is sent, including id, so one endpoint serves both create and update.
        post("address/save", params("mid", mid, "id", address.id, "contacts", address.contacts, "phone", address.phone,
                "province", address.province, "city", address.city, "area", address.area, "district", address.district),
                Object.class, observer);
    }

    public void delete(String mid, String id, RxObserver<BaseResponse<Object>> observer) {
        post("address/delete", params("mid", mid, "id", id), Object.class, observer);
    }
}
