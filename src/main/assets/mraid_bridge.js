/* MRAID bridge: the mraid API for creatives, and the mraidbridge functions that MraidBridge calls.
 * Commands go to MraidWebView as mraid://<command>?<key>=<value>&... one at a time: the next one
 * leaves once the native side answers with nativeCallComplete. MraidWebView injects it as a
 * javascript: url, whose newlines are dropped: block comments only, each statement ends in ;. */
(function() {
    var mraid = window.mraid = {};
    var bridge = window.mraidbridge = {};

    var state = 'loading';
    var placementType = 'inline';
    var viewable = false;
    var screenSize = {width: 0, height: 0};
    var maxSize = {width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var supports = {};
    var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
    var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
    var resizeProperties = null;
    var listeners = {};
    var queue = [];
    var busy = false;

    function copy(object) {
        var result = {};
        for (var key in object) {
            result[key] = object[key];
        }
        return result;
    }

    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) {
            list[i].apply(null, args || []);
        }
    }

    function next() {
        if (!busy && queue.length > 0) {
            busy = true;
            window.location.href = queue.shift();
        }
    }

    function send(command, params) {
        var query = [];
        for (var key in params) {
            if (params[key] !== undefined && params[key] !== null) {
                query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
            }
        }
        queue.push('mraid://' + command + (query.length > 0 ? '?' + query.join('&') : ''));
        next();
    }

    /* Native to JavaScript */

    bridge.setScreenSize = function(width, height) {
        screenSize = {width: width, height: height};
    };

    bridge.setMaxSize = function(width, height) {
        maxSize = {width: width, height: height};
    };

    bridge.setCurrentPosition = function(x, y, width, height) {
        currentPosition = {x: x, y: y, width: width, height: height};
    };

    bridge.setDefaultPosition = function(x, y, width, height) {
        defaultPosition = {x: x, y: y, width: width, height: height};
    };

    bridge.notifySizeChangeEvent = function(width, height) {
        fire('sizeChange', [width, height]);
    };

    bridge.setState = function(newState) {
        var changed = newState !== state;
        state = newState;
        if (changed) {
            fire('stateChange', [newState]);
        }
    };

    bridge.setPlacementType = function(type) {
        placementType = type;
    };

    bridge.nativeCallComplete = function(command) {
        busy = false;
        next();
    };

    bridge.notifyErrorEvent = function(action, message) {
        fire('error', [message, action]);
    };

    bridge.setIsViewable = function(isViewable) {
        var changed = isViewable !== viewable;
        viewable = isViewable;
        if (changed) {
            fire('viewableChange', [isViewable]);
        }
    };

    bridge.setSupports = function(sms, tel, calendar, storePicture, inlineVideo) {
        supports = {sms: sms, tel: tel, calendar: calendar, storePicture: storePicture, inlineVideo: inlineVideo};
    };

    bridge.notifyReadyEvent = function() {
        fire('ready');
    };

    /* The mraid API */

    mraid.getVersion = function() {
        return '2.0';
    };

    mraid.addEventListener = function(event, listener) {
        (listeners[event] = listeners[event] || []).push(listener);
    };

    mraid.removeEventListener = function(event, listener) {
        var list = listeners[event] || [];
        if (listener === undefined) {
            listeners[event] = [];
        } else if (list.indexOf(listener) >= 0) {
            list.splice(list.indexOf(listener), 1);
        }
    };

    mraid.getState = function() {
        return state;
    };

    mraid.getPlacementType = function() {
        return placementType;
    };

    mraid.isViewable = function() {
        return viewable;
    };

    mraid.supports = function(feature) {
        return supports[feature] === true;
    };

    mraid.getScreenSize = function() {
        return copy(screenSize);
    };

    mraid.getMaxSize = function() {
        return copy(maxSize);
    };

    mraid.getCurrentPosition = function() {
        return copy(currentPosition);
    };

    mraid.getDefaultPosition = function() {
        return copy(defaultPosition);
    };

    mraid.getExpandProperties = function() {
        return copy(expandProperties);
    };

    mraid.setExpandProperties = function(properties) {
        for (var key in properties) {
            if (key !== 'isModal') {
                expandProperties[key] = properties[key];
            }
        }
    };

    mraid.getOrientationProperties = function() {
        return copy(orientationProperties);
    };

    mraid.setOrientationProperties = function(properties) {
        for (var key in properties) {
            orientationProperties[key] = properties[key];
        }
        send('setOrientationProperties', orientationProperties);
    };

    mraid.getResizeProperties = function() {
        return resizeProperties === null ? null : copy(resizeProperties);
    };

    mraid.setResizeProperties = function(properties) {
        resizeProperties = copy(properties);
    };

    mraid.open = function(url) {
        send('open', {url: url});
    };

    mraid.close = function() {
        send('close', {});
    };

    mraid.expand = function(url) {
        send('expand', {url: url, shouldUseCustomClose: expandProperties.useCustomClose,
            lockOrientation: !orientationProperties.allowOrientationChange});
    };

    mraid.useCustomClose = function(useCustomClose) {
        expandProperties.useCustomClose = useCustomClose;
        send('usecustomclose', {useCustomClose: useCustomClose});
    };

    mraid.resize = function() {
        if (resizeProperties === null) {
            fire('error', ['Resize properties are not set.', 'resize']);
        } else {
            send('resize', resizeProperties);
        }
    };

    mraid.playVideo = function(uri) {
        send('playVideo', {uri: uri});
    };

    mraid.storePicture = function(uri) {
        send('storePicture', {uri: uri});
    };

    mraid.createCalendarEvent = function(parameters) {
        send('createCalendarEvent', parameters);
    };
})();
