package gxs.com.cn.shop.mvcutil;

/**
 * Screens pass themselves to BaseController and receive request callbacks here. methodCode names
 * the request, so a screen serving several requests must check it before acting.
 */
public interface IResultView {
    /**
     * 设置加载数据时的效果
     *
     * @param methodCode
     *            请求服务器的方法名称
     */
    public void showLoadView(String methodCode);

    /**
     * 获取服务器返回的结果
     *
     *@param methodCode
     *            请求服务器的方法名称
     * @param result
     *            服务器返回的信息
     */
    public void showResultView(String methodCode, String result);

    /**
     * 当请求服务器出现错误时显示后管
     *
     * @param methodCode
     *            请求服务器的方法名称
     * @param errorMessage
     *            返回错误信息
     */
    public void showErrorView(String methodCode, String errorMessage);

    /**
     * 上传图片文件时设置显示进度条
     *
     * @param methodCode
     *            请求服务器的方法名称
     * @param progress
     *            上传的数据进度
     */
    public void showProgressView(String methodCode, int progress);
}
