package com.renrira.ssms;

/*
 * The cash book: the transactions of the school's cash account.
 */
public class CashBookActivity extends LiquidityBookActivity {

    @Override
    protected String getType() {
        return "Cash";
    }
}
