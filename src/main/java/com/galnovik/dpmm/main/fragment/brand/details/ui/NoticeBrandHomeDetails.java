/*
 * Same brand details screen, except that both tabs are built from NoticeBrandGoodsFragment with
 * the same type and brand-id arguments.
 */
package com.galnovik.dpmm.main.fragment.brand.details.ui;

import com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods.BrandGoodsFragment;
import com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods.NoticeBrandGoodsFragment;

public class NoticeBrandHomeDetails extends BrandHomeDetails {
    //修改fragment
    @Override
    protected BrandGoodsFragment getItemFragment(String limited, String brand_id) {
        return NoticeBrandGoodsFragment.newInstance(limited, brand_id);
    }
}
