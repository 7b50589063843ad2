module.exports = function (plugin) {
    return plugin;
};
