package net.welterex.app.extranet.cmls.model.house;

/**
 * Answer of following_add: {"ret","message","data":{"flag"}}, the shape of HouseResultModel.
 */
public class HouseAddFollowModel extends HouseResultModel {
}
