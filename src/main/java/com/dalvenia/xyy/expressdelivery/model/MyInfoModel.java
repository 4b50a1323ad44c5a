/*
 * Holds account figures at two levels: four string fields on the outer model and a nested User
 * record, reached through hyjbxx, that carries the same four keys plus profile, account and
 * balance fields. The two levels are independent: setting byyg on the outer model does not change
 * User's byyg, and User stores byyg, jrsy and wjs as double while the outer model stores them as
 * strings. Everything is plain storage with no validation, so nulls and unparsed text pass
 * straight through.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

public class MyInfoModel extends BaseModel {

    // byyg 当月月工
    private String byyg;
    // wdye 我的余额
    private String wdye;
    // jrsy 今日收益
    private String jrsy;
    // wjs  未接收
    private String wjs;


    /**
     * Null until setHyjbxx is called; callers must check it before reading any User field.
     */
    private User hyjbxx;

    public User getHyjbxx() {
        return hyjbxx;
    }

    /**
     * Replaces the whole User reference; nothing is merged, so values held only by the previous
     * User are no longer reachable from this model.
     */
    public void setHyjbxx(User hyjbxx) {
        this.hyjbxx = hyjbxx;
    }




    /**
     * Stores the text as given; the outer byyg is a String, so a value taken from User.getByyg
     * must be converted, e.g. String.valueOf(12.5) gives "12.5".
     */
    public void setByyg(String byyg) {
        this.byyg = byyg;
    }

    public String getByyg() {
        return byyg;
    }


    public void setWdye(String wdye) {
        this.wdye = wdye;
    }

    public String getWdye() {
        return wdye;
    }


    public void setJrsy(String jrsy) {
        this.jrsy = jrsy;
    }

    public String getJrsy() {
        return jrsy;
    }




    /**
     * Returns the outer string wjs; User has its own double wjs that this getter never reads.
     */
    public String getWjs() {
        return wjs;
    }

    public void setWjs(String wjs) {
        this.wjs = wjs;
    }

    /**
     * A non-static inner class, so creating one requires an enclosing MyInfoModel instance
     * (outer.new User()); it also extends BaseModel itself, so it carries its own copy of whatever
     * BaseModel defines, separate from the outer object.
     */
    public class User extends BaseModel {


        /**
         * byyg, jrsy and wjs are doubles that read 0.0 when never set, so an unset value looks
         * like zero.
         */
        private double byyg;
        private double jrsy;
        private String wdye;
        private double wjs;


        /**
         * Returns the double as stored with no rounding, so a value such as 0.1 + 0.2 reads back
         * as 0.30000000000000004.
         */
        public double getByyg() {
            return byyg;
        }

        public void setByyg(double byyg) {
            this.byyg = byyg;
        }

        public double getJrsy() {
            return jrsy;
        }

        public void setJrsy(double jrsy) {
            this.jrsy = jrsy;
        }

        /**
         * Unlike the neighbouring figures, User keeps wdye as a String, matching the outer field's
         * type but not sharing its value.
         */
        public String getWdye() {
            return wdye;
        }

        public void setWdye(String wdye) {
            this.wdye = wdye;
        }


        /**
         * Apart from status, every profile and account field below is held as a String, including
         * counts, flags, times and amounts, so numeric or date handling is the caller's job.
         */
        private String id;
        private String wechatId;
        private String parentId;
        private String roleId;
        private String userLevel;
        private String username;
        private String password;
        private String nickname;
        private String mobile;
        private String imageUri;
        private String points;
        private String distributionNum;
        private String profit;
        /**
         * Reads 0 when never set, which the getter cannot distinguish from an explicit 0.
         */
        private int status;
        private String createTime;
        private String updateTime;
        private String isDistribution;

        private String referralCode;
        private String groupNumber;
        private String isStores;
        private String lastLoginTime;
        private String zfbNumber;
        private String zfbName;
        private String isOrderHide; // 1:仅商城可见  0:都可见

        private String wxNumber;

        private String qrcode;
        private String isOpen;  // 全民合伙人是否开启
        private String subUnionId; // 阿里联盟PID
        private String supperActType; // 活动类型
        private String supperActTime;  // 活动时间
        private String operatorsTime; // 运营商绑定时间
        private String registrationId;

        private String balance;  //可提现余额
        private String playBalance; //玩赚余额

        /**
         * Each setter below assigns the argument without checks, so passing null clears the field
         * and later getters return null.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setWechatId(String wechatId) {
            this.wechatId = wechatId;
        }

        public String getWechatId() {
            return wechatId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setUserLevel(String userLevel) {
            this.userLevel = userLevel;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        public String getImageUri() {
            return imageUri;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getPoints() {
            return points;
        }

        public void setDistributionNum(String distributionNum) {
            this.distributionNum = distributionNum;
        }

        public String getDistributionNum() {
            return distributionNum;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getProfit() {
            return profit;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * createTime, updateTime, lastLoginTime, supperActTime and operatorsTime are raw strings;
         * no format is enforced here, so ordering them by string comparison only works if every
         * value uses one fixed-width layout.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * Flags such as isDistribution, isStores, isOrderHide and isOpen are Strings, so they must
         * be compared as text, for example "1".equals(getIsOrderHide()), not tested as booleans.
         */
        public void setIsDistribution(String isDistribution) {
            this.isDistribution = isDistribution;
        }

        public String getIsDistribution() {
            return isDistribution;
        }

        public void setReferralCode(String referralCode) {
            this.referralCode = referralCode;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public void setGroupNumber(String groupNumber) {
            this.groupNumber = groupNumber;
        }

        public String getGroupNumber() {
            return groupNumber;
        }

        public void setIsStores(String isStores) {
            this.isStores = isStores;
        }

        public String getIsStores() {
            return isStores;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setZfbNumber(String zfbNumber) {
            this.zfbNumber = zfbNumber;
        }

        public String getZfbNumber() {
            return zfbNumber;
        }

        public void setZfbName(String zfbName) {
            this.zfbName = zfbName;
        }

        public String getZfbName() {
            return zfbName;
        }

        public void setIsOrderHide(String isOrderHide) {
            this.isOrderHide = isOrderHide;
        }

        public String getIsOrderHide() {
            return isOrderHide;
        }

        public void setWxNumber(String wxNumber) {
            this.wxNumber = wxNumber;
        }

        public String getWxNumber() {
            return wxNumber;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public void setSubUnionId(String subUnionId) {
            this.subUnionId = subUnionId;
        }

        public String getSubUnionId() {
            return subUnionId;
        }

        public void setSupperActType(String supperActType) {
            this.supperActType = supperActType;
        }

        public String getSupperActType() {
            return supperActType;
        }

        public void setSupperActTime(String supperActTime) {
            this.supperActTime = supperActTime;
        }

        public String getSupperActTime() {
            return supperActTime;
        }

        public void setOperatorsTime(String operatorsTime) {
            this.operatorsTime = operatorsTime;
        }

        public String getOperatorsTime() {
            return operatorsTime;
        }

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }

        public String getRegistrationId() {
            return registrationId;
        }

        /**
         * balance and playBalance are two separate strings; neither is derived from the other or
         * from wdye.
         */
        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getBalance() {
            return balance;
        }

        public void setPlayBalance(String playBalance) {
            this.playBalance = playBalance;
        }

        public String getPlayBalance() {
            return playBalance;
        }
    }

}
