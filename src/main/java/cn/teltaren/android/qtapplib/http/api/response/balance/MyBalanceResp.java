/*
 * Balance response with balance and coins, both held as strings and read-only.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

public class MyBalanceResp {

    private String balance;
    private String coins;

    public String getBalance() {
        return balance;
    }

    public String getCoins() {
        return coins;
    }
}
