package core.live.contract;

import com.lzy.base.ResponseThrowable;
import com.privavel.bean.EpgItem;

import java.util.List;

/**
 * What LivePlayerNewActivity hears from its LivePlayerPresenter: the EPG of a channel (by its
 * alias) starting, arriving or failing, a failed request, and the start and end of a prepare.
 */
public interface LiveStateListener {

    void onGetEpgStart(String alias);

    void getEpgOnSuccess(List<EpgItem> epgList, String alias);

    void onGetEpgError(String alias);

    void onRequestFailed(String tag, ResponseThrowable throwable);

    void onPrepareStart();

    void onPrepareStop();
}
