package com.zxy.gensee.business.live.bean;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.zxy.gensee.utils.DemoConfig;

/**
 * Builds the SDK join parameters from the room detail and the start parameters.
 */
public class InitParamsProvider {

    /**
     * Parameters for the native mobile room, watching or publishing.
     */
    public InitParam initMobileParams(GenssInitBean genssInitBean, GenseeDetailBean genseeDetailBean, boolean publish) {
        return initRoomParams(genssInitBean, genseeDetailBean);
    }

    /**
     * Parameters for a replay. Null without a room detail, which the VOD site reports as an error.
     */
    public InitParam initVodeParams(GenseeDetailBean genseeDetailBean, long uid, String name, String password, String jointToken) {
        if (genseeDetailBean == null) {
            return null;
        }
        InitParam param = new InitParam();
        param.setDomain(genseeDetailBean.getDomain());
        param.setNumber(genseeDetailBean.getNumber());
        param.setServiceType(serviceType(genseeDetailBean));
        param.setNickName(name);
        param.setUserId(uid);
        param.setJoinPwd(password);
        param.setK(jointToken);
        return param;
    }

    /**
     * Parameters for watching a PC-hosted lecture with the player.
     */
    public InitParam initPlayerParams(GenssInitBean genssInitBean, GenseeDetailBean genseeDetailBean) {
        return initRoomParams(genssInitBean, genseeDetailBean);
    }

    /**
     * Parameters for joining a PC-hosted interactive room. They are also kept in DemoConfig,
     * where the room component reads them.
     */
    public InitParam initPcPublishParams(GenssInitBean genssInitBean, GenseeDetailBean genseeDetailBean) {
        InitParam param = initRoomParams(genssInitBean, genseeDetailBean);
        DemoConfig.getIns().setInitParam(param);
        return param;
    }

    private InitParam initRoomParams(GenssInitBean genssInitBean, GenseeDetailBean genseeDetailBean) {
        InitParam param = new InitParam();
        param.setDomain(genseeDetailBean.getDomain());
        param.setNumber(genseeDetailBean.getNumber());
        param.setJoinPwd(genseeDetailBean.getJoinPwd());
        param.setServiceType(serviceType(genseeDetailBean));
        param.setNickName(genssInitBean.getName());
        param.setUserId(genssInitBean.getUid());
        return param;
    }

    private ServiceType serviceType(GenseeDetailBean genseeDetailBean) {
        return "training".equals(genseeDetailBean.getServiceType()) ? ServiceType.TRAINING : ServiceType.WEBCAST;
    }
}
