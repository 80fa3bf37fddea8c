/*
 * Form screen that posts the typed union id under the key unionsid.
 */
package com.minebex.tjb;

/**
 * 加入联盟 by its id
 */
public class AddUnionActivity extends FormActivity {
    public AddUnionActivity() {
        super(R.layout.activity_add_union, "http://192.168.2.135:9090/addunion", new int[]{R.id.unid}, "unionsid");
    }
}
