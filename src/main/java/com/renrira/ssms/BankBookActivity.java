package com.renrira.ssms;

/*
 * The bank book: the transactions of the school's bank account.
 */
public class BankBookActivity extends LiquidityBookActivity {

    @Override
    protected String getType() {
        return "Bank";
    }
}
