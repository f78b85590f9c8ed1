/*
 * Channel hook that receives role reports passed on by ZSGameSDK.submitRoleInfo.
 */
package com.selrenix.zssuper.protocol.model.icallback;

import com.selrenix.zssuper.protocol.request.ZSReportRoleInfo;

/**
 * 渠道角色信息上报
 */
public interface IZSSubmit {
	void onSubmit(ZSReportRoleInfo roleInfo);
}
