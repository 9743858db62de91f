/*
 * Null-tolerant wrapper around the SDK ChatRoomMember: when no member object was given, getters
 * return empty strings, zero, false, null or UNKNOWN, and setters do nothing. Member type is the
 * only property converted, through Utils.transMemberType in both directions, between the library's
 * IMMemberType and the SDK MemberType. Everything else passes straight through to the wrapped
 * object, which setters mutate in place.
 */
package com.nortatec.lib.im.model;

import com.nortatec.lib.im.constant.IMMemberType;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.Map;

/**
 * 聊天室成员类
 */
public class IMChatRoomMember {

    /**
     * May be null; every accessor checks it first, and unlike the room-info wrapper no getter
     * exposes it.
     */
    private ChatRoomMember chatRoomMember;

    public IMChatRoomMember(ChatRoomMember chatRoomMember) {
        this.chatRoomMember = chatRoomMember;
    }

    /**
     * 返回房间id
     *
     * @return roomId
     */
    public String getRoomId() {
        // Empty string, not null, when nothing is wrapped; the same default applies to account,
        // nick and avatar.
        return chatRoomMember == null ? "" : chatRoomMember.getRoomId();
    }

    /**
     * 返回账号
     *
     * @return account
     */
    public String getAccount() {
        return chatRoomMember == null ? "" : chatRoomMember.getAccount();
    }

    /**
     * 返回房间内用户类型
     *
     * @return memberType
     */
    public IMMemberType getMemberType() {
        // Falls back to IMMemberType.UNKNOWN when nothing is wrapped; otherwise whatever
        // Utils.transMemberType returns for the SDK type is handed back.
        return chatRoomMember == null ? IMMemberType.UNKNOWN : Utils.transMemberType(chatRoomMember.getMemberType());
    }

    /**
     * 返回成员在房间内等级
     *
     * @return memberLevel
     */
    public int getMemberLevel() {
        // Zero when nothing is wrapped.
        return chatRoomMember == null ? 0 : chatRoomMember.getMemberLevel();
    }

    /**
     * 返回成员在房间内的昵称
     *
     * @return nick
     */
    public String getNick() {
        return chatRoomMember == null ? "" : chatRoomMember.getNick();
    }

    /**
     * 返回成员在房间上的头像地址
     *
     * @return avatar
     */
    public String getAvatar() {
        return chatRoomMember == null ? "" : chatRoomMember.getAvatar();
    }

    /**
     * 返回成员在房间上的扩展字段map
     *
     * @return extension
     */
    public Map<String, Object> getExtension() {
        // Null rather than an empty map when nothing is wrapped, so callers iterating it must
        // check first.
        return chatRoomMember == null ? null : chatRoomMember.getExtension();
    }

    /**
     * 返回成员进入房间的时间戳
     *
     * @return enterTime
     */
    public long getEnterTime() {
        // Returns 0L when nothing is wrapped, as do getUpdateTime() and getTempMuteDuration().
        return chatRoomMember == null ? 0L : chatRoomMember.getEnterTime();
    }

    /**
     * 返回成员是否在线
     *
     * @return boolean
     */
    public boolean isOnline() {
        // False when nothing is wrapped; isInBlackList, isMuted, isValid and isTempMuted default
        // the same way.
        return chatRoomMember != null && chatRoomMember.isOnline();
    }

    /**
     * 返回成员是否被拉入黑名单
     *
     * @return boolean
     */
    public boolean isInBlackList() {
        return chatRoomMember != null && chatRoomMember.isInBlackList();
    }

    /**
     * 返回成员是否被禁言，true表示禁言，false表示未禁言
     *
     * @return boolean
     */
    public boolean isMuted() {
        return chatRoomMember != null && chatRoomMember.isMuted();
    }

    /**
     * 返回成员是否有效
     *
     * @return boolean
     */
    public boolean isValid() {
        return chatRoomMember != null && chatRoomMember.isValid();
    }

    /**
     * 设置房间id
     *
     * @param roomId roomId
     */
    public void setRoomId(String roomId) {
        if (chatRoomMember != null) {
            chatRoomMember.setRoomId(roomId);
        }
    }

    /**
     * 设置帐号
     *
     * @param account account
     */
    public void setAccount(String account) {
        if (chatRoomMember != null) {
            chatRoomMember.setAccount(account);
        }
    }

    /**
     * 设置房间的成员类型
     *
     * @param type type
     */
    public void setMemberType(IMMemberType type) {
        // The conversion runs only when a member is wrapped; otherwise the type is dropped without
        // being mapped.
        if (chatRoomMember != null) {
            // Maps the library enum to the SDK enum, the reverse of the mapping used by
            // getMemberType().
            MemberType memberType = Utils.transMemberType(type);
            chatRoomMember.setMemberType(memberType);
        }
    }

    /**
     * 设置成员在房间内等级
     *
     * @param memberLevel memberLevel
     */
    public void setMemberLevel(int memberLevel) {
        if (chatRoomMember != null) {
            chatRoomMember.setMemberLevel(memberLevel);
        }
    }

    /**
     * 设置成员在房间内的昵称
     *
     * @param nick nick
     */
    public void setNick(String nick) {
        if (chatRoomMember != null) {
            chatRoomMember.setNick(nick);
        }
    }

    /**
     * 设置成员在房间上的头像
     *
     * @param avatar avatar
     */
    public void setAvatar(String avatar) {
        if (chatRoomMember != null) {
            chatRoomMember.setAvatar(avatar);
        }
    }

    /**
     * 设置成员在房间上的扩展字段map
     *
     * @param extension extension
     */
    public void setExtension(Map<String, Object> extension) {
        if (chatRoomMember != null) {
            chatRoomMember.setExtension(extension);
        }
    }

    /**
     * 设置成员是否在线
     *
     * @param online online
     */
    public void setOnline(boolean online) {
        // Sets the flag on the wrapped object only; nothing here notifies the server or other
        // members.
        if (chatRoomMember != null) {
            chatRoomMember.setOnline(online);
        }
    }

    /**
     * 设置成员进入房间的时间
     *
     * @param enterTime enterTime
     */
    public void setEnterTime(long enterTime) {
        if (chatRoomMember != null) {
            chatRoomMember.setEnterTime(enterTime);
        }
    }

    /**
     * 设置成员是否被拉黑
     *
     * @param inBlackList inBlackList
     */
    public void setInBlackList(boolean inBlackList) {
        if (chatRoomMember != null) {
            chatRoomMember.setInBlackList(inBlackList);
        }
    }

    /**
     * 设置成员是否被禁言
     *
     * @param muted muted
     */
    public void setMuted(boolean muted) {
        // Sets the permanent mute flag; the temporary mute state is kept separately through
        // setTempMuted and setTempMuteDuration.
        if (chatRoomMember != null) {
            chatRoomMember.setMuted(muted);
        }
    }

    /**
     * 设置成员是否有效
     *
     * @param valid valid
     */
    public void setValid(boolean valid) {
        if (chatRoomMember != null) {
            chatRoomMember.setValid(valid);
        }
    }

    /**
     * Last attribute update timestamp from the wrapped member, or 0L when none is wrapped.
     */
    public long getUpdateTime() {
        return chatRoomMember == null ? 0L : chatRoomMember.getUpdateTime();
    }

    /**
     * 设置属性更新时间戳
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(long updateTime) {
        if (chatRoomMember != null) {
            chatRoomMember.setUpdateTime(updateTime);
        }
    }

    /**
     * 返回成员是否被临时禁言，true表示禁言，false表示未禁言
     *
     * @return boolean
     */
    public boolean isTempMuted() {
        // Read from a different SDK flag than isMuted(); this wrapper does not combine the two.
        return chatRoomMember != null && chatRoomMember.isTempMuted();
    }

    /**
     * 设置成员是否被临时禁言
     *
     * @param tempMuted tempMuted
     */
    public void setTempMuted(boolean tempMuted) {
        // Changes only the temporary flag, leaving the stored duration as it was.
        if (chatRoomMember != null) {
            chatRoomMember.setTempMuted(tempMuted);
        }
    }

    /**
     * 返回成员临时禁言时长
     *
     * @return tempMuteDuration
     */
    public long getTempMuteDuration() {
        // 0L when nothing is wrapped; the unit is whatever the wrapped member stores.
        return chatRoomMember == null ? 0L : chatRoomMember.getTempMuteDuration();
    }

    /**
     * 设置成员临时禁言时长
     *
     * @param tempMuteDuration tempMuteDuration
     */
    public void setTempMuteDuration(long tempMuteDuration) {
        // Updates only the duration; the tempMuted flag is not touched, so the two can disagree
        // until both are set.
        if (chatRoomMember != null) {
            chatRoomMember.setTempMuteDuration(tempMuteDuration);
        }
    }

}
