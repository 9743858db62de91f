/*
 * Mirrors the NIM SDK notification message types for ordinary teams, chat rooms and super teams,
 * with each constant storing the int code of the SDK constant of the same name. The codes are read
 * from NotificationType when this enum is initialized, so the SDK, not this file, decides the
 * numbers. typeOfValue turns a raw code back into a constant, and getValue goes the other way. No
 * method here returns a NotificationType constant; callers holding one pass its code instead.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

/**
 * 通知消息类型
 */
public enum IMNotificationType {
    /**
     * 未定义
     */
    undefined(NotificationType.undefined.getValue()),

    /**
     * 群操作，邀请他人入群
     */
    InviteMember(NotificationType.InviteMember.getValue()),

    /**
     * 群操作，踢人出群
     */
    KickMember(NotificationType.KickMember.getValue()),

    /**
     * 群操作，自己退群
     */
    LeaveTeam(NotificationType.LeaveTeam.getValue()),

    /**
     * 群操作，更新群资料
     */
    UpdateTeam(NotificationType.UpdateTeam.getValue()),

    /**
     * 群操作，解散群
     */
    DismissTeam(NotificationType.DismissTeam.getValue()),

    /**
     * 群操作，群申请加入通过
     */
    PassTeamApply(NotificationType.PassTeamApply.getValue()),

    /**
     * 群操作，转移群主
     */
    TransferOwner(NotificationType.TransferOwner.getValue()),

    /**
     * 群操作，添加管理员
     */
    AddTeamManager(NotificationType.AddTeamManager.getValue()),

    /**
     * 群操作，移除管理员
     */
    RemoveTeamManager(NotificationType.RemoveTeamManager.getValue()),

    /**
     * 群操作，群邀请对方接受成功会收到的消息
     */
    AcceptInvite(NotificationType.AcceptInvite.getValue()),

    /**
     * 群操作，设置成员禁言状态
     */
    MuteTeamMember(NotificationType.MuteTeamMember.getValue()),

    /**
     * 进入聊天室
     */
    ChatRoomMemberIn(NotificationType.ChatRoomMemberIn.getValue()),

    /**
     * 退出聊天室
     */
    ChatRoomMemberExit(NotificationType.ChatRoomMemberExit.getValue()),

    /**
     * 添加到黑名单
     */
    ChatRoomMemberBlackAdd(NotificationType.ChatRoomMemberBlackAdd.getValue()),

    /**
     * 从黑名单移除
     */
    ChatRoomMemberBlackRemove(NotificationType.ChatRoomMemberBlackRemove.getValue()),

    /**
     * 添加到禁言名单
     */
    ChatRoomMemberMuteAdd(NotificationType.ChatRoomMemberMuteAdd.getValue()),

    /**
     * 从禁言名单移除
     */
    ChatRoomMemberMuteRemove(NotificationType.ChatRoomMemberMuteRemove.getValue()),

    /**
     * 成员添加为管理员
     */
    ChatRoomManagerAdd(NotificationType.ChatRoomManagerAdd.getValue()),

    /**
     * 成员从管理员列表中移除
     */
    ChatRoomManagerRemove(NotificationType.ChatRoomManagerRemove.getValue()),

    /**
     * 成员被加为普通成员
     */
    ChatRoomCommonAdd(NotificationType.ChatRoomCommonAdd.getValue()),

    /**
     * 普通成员被从聊天室移除
     */
    ChatRoomCommonRemove(NotificationType.ChatRoomCommonRemove.getValue()),

    /**
     * 聊天室被关闭
     */
    ChatRoomClose(NotificationType.ChatRoomClose.getValue()),

    /**
     * 聊天室信息更新
     */
    ChatRoomInfoUpdated(NotificationType.ChatRoomInfoUpdated.getValue()),

    /**
     * 被踢，自身收到该消息表示自己被踢
     */
    ChatRoomMemberKicked(NotificationType.ChatRoomMemberKicked.getValue()),

    /**
     * 添加到临时禁言名单
     */
    ChatRoomMemberTempMuteAdd(NotificationType.ChatRoomMemberTempMuteAdd.getValue()),

    /**
     * 从临时禁言名单移除
     */
    ChatRoomMemberTempMuteRemove(NotificationType.ChatRoomMemberTempMuteRemove.getValue()),

    /**
     * 收到这条消息表示自身在聊天室中的角色更新了（由副管理员管理员变成普通用户，由普通用户变成游客等）
     */
    ChatRoomMyRoomRoleUpdated(NotificationType.ChatRoomMyRoomRoleUpdated.getValue()),

    /**
     * 队列发生变化
     */
    ChatRoomQueueChange(NotificationType.ChatRoomQueueChange.getValue()),

    /**
     * 聊天室被禁言
     */
    ChatRoomRoomMuted(NotificationType.ChatRoomRoomMuted.getValue()),

    /**
     * 聊天室解除禁言
     */
    ChatRoomRoomDeMuted(NotificationType.ChatRoomRoomDeMuted.getValue()),

    /**
     * 对队列进行批量操作
     */
    ChatRoomQueueBatchChange(NotificationType.ChatRoomQueueBatchChange.getValue()),

    /**
     * 超大群操作，邀请他人入群
     */
    SUPER_TEAM_INVITE(NotificationType.SUPER_TEAM_INVITE.getValue()),

    /**
     * 超大群操作，踢人出群
     */
    SUPER_TEAM_KICK(NotificationType.SUPER_TEAM_KICK.getValue()),

    /**
     * 超大群操作，群成员离群
     */
    SUPER_TEAM_LEAVE(NotificationType.SUPER_TEAM_LEAVE.getValue()),

    /**
     * 超大群操作，资料更新
     */
    SUPER_TEAM_UPDATE_T_INFO(NotificationType.SUPER_TEAM_UPDATE_T_INFO.getValue()),

    /**
     * 超大群操作，群解散消息
     */
    SUPER_TEAM_DISMISS(NotificationType.SUPER_TEAM_DISMISS.getValue()),

    /**
     * 超大群操作，群主转移
     */
    SUPER_TEAM_CHANGE_OWNER(NotificationType.SUPER_TEAM_CHANGE_OWNER.getValue()),

    /**
     * 超大群操作，管理员添加
     */
    SUPER_TEAM_ADD_MANAGER(NotificationType.SUPER_TEAM_ADD_MANAGER.getValue()),

    /**
     * 超大群操作，超大群管理员移除
     */
    SUPER_TEAM_REMOVE_MANAGER(NotificationType.SUPER_TEAM_REMOVE_MANAGER.getValue()),

    /**
     * 超大群操作，禁言非管理员
     */
    SUPER_TEAM_MUTE_TLIST(NotificationType.SUPER_TEAM_MUTE_TLIST.getValue());

    /**
     * Holds the SDK code for this constant. The constructor sets it once and nothing reassigns it,
     * so it is the only state each constant carries.
     */
    private int value;

    /**
     * Runs once per constant during class initialization; no other instances can be created.
     */
    private IMNotificationType(int value) {
        this.value = value;
    }

    /**
     * Returns the raw SDK code, the inverse of typeOfValue for any code that a constant holds.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Walks values() in declaration order. values() copies the constant array on every call, so
     * each lookup costs a fresh linear scan.
     */
    public static IMNotificationType typeOfValue(int i) {
        for (IMNotificationType type : IMNotificationType.values()) {
            // The first constant whose code equals i wins. If two SDK names shared a code, the one
            // declared earlier here would be returned.
            if (type.getValue() == i) {
                return type;
            }
        }
        // A code that matches no constant maps to undefined rather than to null or an exception,
        // so a switch on the result needs no null check. An unknown notification and a genuinely
        // undefined one look the same.
        return undefined;
    }
}
