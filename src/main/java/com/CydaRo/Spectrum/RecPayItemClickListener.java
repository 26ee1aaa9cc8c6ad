/*
 * Item-click callback for RecPayAdapter lists that keeps a reference to the RecPay screen it was
 * created for.
 */
package com.CydaRo.Spectrum;

import android.view.View;

import com.CydaRo.Spectrum.adapter.RecPayAdapter;

class RecPayItemClickListener implements RecPayAdapter.OnItemClickListener
{
    final RecPay recPay;

    RecPayItemClickListener(RecPay recPay)
    {
        this.recPay = recPay;
    }

    @Override
    public void onItemClick(RecPayAdapter adapter, View view, int position)
    {
    }
}
