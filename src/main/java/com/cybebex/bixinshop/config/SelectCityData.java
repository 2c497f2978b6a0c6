package com.cybebex.bixinshop.config;

import com.cybebex.bixinshop.bean.City;
import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * The city picked in CitySelectActivity, with the "from" value of the screen that asked for it.
 */
public class SelectCityData implements LiveEvent {
    private City cityBean;
    private int need;

    public SelectCityData(City cityBean, int need) {
        this.cityBean = cityBean;
        this.need = need;
    }

    public City getCityBean() {
        return cityBean;
    }

    public int isNeed() {
        return need;
    }
}
