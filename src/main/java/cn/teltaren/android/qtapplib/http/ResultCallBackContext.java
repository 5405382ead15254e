package cn.teltaren.android.qtapplib.http;

import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Retrofit;

/**
 * Answer of one server call handed on as one result: onResult gets the response's bizData, onFail the server's
 * message, or null when the server could not be reached (after BaseCallBackContext has shown it). When the owner's
 * progress dialog was shown for the call, it is hidden before either.
 */
public abstract class ResultCallBackContext<T> extends BaseCallBackContext<T, ResponseT<T>> {

    private final BaseContextInterface owner;
    private final boolean dialogShown;

    /**
     * @param dialogShown whether the owner's progress dialog was shown for this call
     */
    public ResultCallBackContext(BaseContextInterface owner, Call call, boolean dialogShown) {
        super(owner, call);
        this.owner = owner;
        this.dialogShown = dialogShown;
    }

    @Override
    public void onSucceed(ResponseT<T> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        hideDialog();
        onResult(response != null ? response.getBizData() : null);
    }

    @Override
    public void onCodeError(String code, String message) {
        super.onCodeError(code, message);
        hideDialog();
        onFail(message);
    }

    /**
     * BaseCallBackContext hides the dialog here already.
     */
    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        onFail(null);
    }

    protected abstract void onResult(T data);

    protected abstract void onFail(String message);

    private void hideDialog() {
        if (dialogShown) {
            owner.hidenProgessDialog();
        }
    }
}
