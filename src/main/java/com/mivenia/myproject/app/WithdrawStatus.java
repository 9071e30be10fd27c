/*
 * Withdrawal status codes 1 to 3 with their Chinese labels; getString returns an empty string for
 * any other value, including 0.
 */
package com.mivenia.myproject.app;

public class WithdrawStatus
{
    public static final int ongoing = 1;
    public static final int uncompleted = 2;
    public static final int completed = 3;

    public static String getString(int status){
        String statusStr = "";
        switch(status){
            case ongoing:
                statusStr = "待提现";
                break;
            case uncompleted:
                statusStr = "未通过";
                break;
            case completed:
                statusStr = "已提现";
                break;
        }
        return statusStr;
    }
}
