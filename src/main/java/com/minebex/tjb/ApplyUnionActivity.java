package com.minebex.tjb;

/**
 * 申请联盟长: asks to lead a new union
 */
public class ApplyUnionActivity extends FormActivity {
    public ApplyUnionActivity() {
        super(R.layout.activity_apply_union, "http://192.168.2.135:9090/applyunion",
                new int[]{R.id.name, R.id.phone, R.id.qq}, "name", "phone", "qq");
    }
}
