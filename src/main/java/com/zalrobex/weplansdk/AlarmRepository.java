package com.zalrobex.weplansdk;

public interface AlarmRepository extends EventSource2<AlarmType> {

    void setEnabled(boolean enabled);

}
