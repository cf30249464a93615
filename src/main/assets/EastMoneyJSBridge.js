/*
 * EastMoneyJSBridge: 页面与客户端之间的消息桥。
 * 页面用 callHandler/send 把消息放进队列，再打开 eastmoney://__QUEUE_MESSAGE__/ 通知客户端；
 * 客户端调用 _fetchQueue 取走队列，结果经 eastmoney://return/_fetchQueue/<json> 交回；
 * 客户端发来的消息由 _handleMessageFromNative 交给 registerHandler 注册的处理函数（或 init 设置的默认处理函数）。
 * 客户端注入本文件后调用 _fireReady，页面在 document 上收到 EastMoneyJSBridgeReady 事件。
 * 注入时换行会被去掉，所以只用块注释，语句都以分号结尾。
 */
(function () {
    if (window.EastMoneyJSBridge) {
        return;
    }

    var SCHEME = 'eastmoney://';
    var QUEUE_MESSAGE = SCHEME + '__QUEUE_MESSAGE__/';
    var RETURN_FETCH_QUEUE = SCHEME + 'return/_fetchQueue/';

    var sendQueue = [];
    var handlers = {};
    var callbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;
    var readyFired = false;

    function createFrame() {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        document.documentElement.appendChild(frame);
        return frame;
    }

    var queueFrame = createFrame();
    var returnFrame = createFrame();

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        queueFrame.src = QUEUE_MESSAGE + (uniqueId++);
    }

    function init(handler) {
        defaultHandler = handler;
    }

    function send(data, responseCallback) {
        doSend({ data: data }, responseCallback);
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({ handlerName: handlerName, data: data }, responseCallback);
    }

    function _fetchQueue() {
        var messages = JSON.stringify(sendQueue);
        sendQueue = [];
        returnFrame.src = RETURN_FETCH_QUEUE + encodeURIComponent(messages);
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData, message.ok, message.message);
            }
            return;
        }
        var responseCallback = function () {};
        if (message.callbackId) {
            var callbackId = message.callbackId;
            responseCallback = function (responseData) {
                doSend({ responseId: callbackId, responseData: responseData, ok: true });
            };
        }
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, responseCallback);
        }
    }

    function _fireReady() {
        if (readyFired) {
            return;
        }
        readyFired = true;
        var event = document.createEvent('Events');
        event.initEvent('EastMoneyJSBridgeReady', false, false);
        event.bridge = window.EastMoneyJSBridge;
        document.dispatchEvent(event);
    }

    window.EastMoneyJSBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative,
        _fireReady: _fireReady
    };
})();
